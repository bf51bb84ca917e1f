package cz.obvaren.article.util
