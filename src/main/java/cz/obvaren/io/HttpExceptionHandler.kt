package cz.obvaren.io
