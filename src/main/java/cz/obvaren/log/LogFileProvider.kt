/*
 * Subclasses FileProvider without overriding anything, so it behaves as FileProvider does.
 */
package cz.obvaren.log

import androidx.core.content.FileProvider

class LogFileProvider : FileProvider() {
}
