package cz.obvaren.ui.filters
