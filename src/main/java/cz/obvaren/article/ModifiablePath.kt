/*
 * Requires implementers to expose one string property that can be read and reassigned.
 */
package cz.obvaren.article

interface ModifiablePath {
    var modifiablePath: String
}
