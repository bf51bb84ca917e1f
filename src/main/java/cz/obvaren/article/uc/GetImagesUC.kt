/*
 * Collects an article's images in chunk order. Images groups are flattened, single Image chunks
 * are added, and a Header adds its image when toImage returns one.
 */
package cz.obvaren.article.uc

import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.model.adapter.chunk.Images

class GetImagesUC {

    fun execute(content: ContentUi): List<Image> {
        val images = mutableListOf<Image>()
        content.forEach { item ->
            when (item) {
                is Images -> images.addAll(item)
                is Image -> images.add(item)
                is Header -> item.toImage()?.let { images.add(it) }
            }
        }
        return images
    }

}
