package cz.obvaren.color
