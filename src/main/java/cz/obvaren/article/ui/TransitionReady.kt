/*
 * Marker interface with no members; it only tags implementing types.
 */
package cz.obvaren.article.ui

interface TransitionReady
