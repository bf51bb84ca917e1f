package cz.obvaren.articles.model
