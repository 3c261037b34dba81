/*
 * Type tokens for Map's typed getters; each anonymous subclass keeps its generic argument readable
 * at runtime.
 */
package com.pelmefen.abiviewersdk.entitlements.models

import com.fasterxml.jackson.core.type.TypeReference

object TypeReferences {
    val INTEGER = object : TypeReference<Int>() {}
    val FLOAT = object : TypeReference<Float>() {}
    val STRING = object : TypeReference<String>() {}
    val STRING_LIST = object : TypeReference<List<String>>() {}
}
