/*
 * Lets the speech engine tell listeners when reading starts and stops.
 */
package cz.obvaren.article.speech

interface SpeechCallback {

    fun onSpeechStart()

    fun onSpeechStop()

}
