package com.pelmefen.abiviewer.core

/** A page part failed to render. */
class PageRenderingException(val page: Int, override val cause: Throwable) : Exception(cause)
