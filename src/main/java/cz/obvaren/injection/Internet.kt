/*
 * Declares a singleton object that has no members.
 */
package cz.obvaren.injection

object Internet {

}
