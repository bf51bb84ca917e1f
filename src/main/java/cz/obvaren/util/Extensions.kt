package cz.obvaren.util
