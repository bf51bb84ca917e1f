/*
 * Declares an empty interface with no members, usable only as a type.
 */
package cz.obvaren.article

interface ArticleDetailActionDelegate
