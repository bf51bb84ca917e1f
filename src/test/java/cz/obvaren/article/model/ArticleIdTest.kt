/*
 * Checks ArticleId.parse on three links: a dated slug link gives only a hint, a ?p= link gives
 * only the numeric id, and a link on another host is not valid.
 */
package cz.obvaren.article.model

import cz.obvaren.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleIdTest {

    /**
     * Stops Koin and clears the process-wide snackbar state that each test may leave behind.
     */
    @After
    fun stop() = TestApp.reset()

    @Test
    fun parsesBothLinkFormsAndRefusesOthers() {
        val bySlug = ArticleId.parse("https://www.news-portal.example/2019/11/some-article-slug/")
        assertEquals(null, bySlug.id)
        assertEquals("some-article-slug", bySlug.hint)

        val byId = ArticleId.parse("http://news-portal.example/?p=1234")
        assertEquals(1234, byId.id)
        assertEquals(null, byId.hint)

        assertFalse(ArticleId.parse("https://elsewhere.example/2019/11/slug/").isValid)
    }
}
