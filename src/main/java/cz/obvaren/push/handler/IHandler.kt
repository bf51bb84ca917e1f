/*
 * Empty generic marker interface that tags a handler with its message type; it declares no
 * methods.
 */
package cz.obvaren.push.handler

interface IHandler<T> {

}
