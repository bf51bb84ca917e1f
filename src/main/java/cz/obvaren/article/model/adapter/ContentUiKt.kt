package cz.obvaren.article.model.adapter
