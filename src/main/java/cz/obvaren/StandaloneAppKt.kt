package cz.obvaren

/**
 * The synchronized lazy runs init only once, on first access; later reads just return Unit.
 */
val standaloneApp by lazy { StandaloneApp.init() }
