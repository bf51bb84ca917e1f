/*
 * Gives article actions the view models for saving articles and persisting colors.
 */
package cz.obvaren.ui.base

import cz.obvaren.color.ColorVM

interface ArticleVmProvider
{
    val storageVm: StorageVM

    val colorVm: ColorVM
}
