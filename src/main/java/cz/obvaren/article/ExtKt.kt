package cz.obvaren.article
