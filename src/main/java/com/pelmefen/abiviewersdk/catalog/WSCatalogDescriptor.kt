/*
 * Holds the parameters that describe a catalog web-service request: application id, level,
 * platform and a test flag. The string fields can be written only through the second constructor
 * or the chained setters, each of which returns the same instance. The companion constants name
 * the accepted level values.
 */
package com.pelmefen.abiviewersdk.catalog

class WSCatalogDescriptor {

    var applicationId: String? = null
        private set
    var level: String? = null
        private set
    var platform: String? = null
        private set
    /**
     * Unlike the other fields, this has a public setter in addition to setTest.
     */
    var isTest: Boolean = false

    /**
     * Leaves all three strings null and isTest false until the setters are called.
     */
    constructor() {}

    constructor(applicationId: String, level: String, platform: String, test: Boolean) {
        this.applicationId = applicationId
        this.level = level
        this.platform = platform
        this.isTest = test
    }

    fun setApplicationId(applicationId: String): WSCatalogDescriptor {
        this.applicationId = applicationId

        return this
    }

    fun setLevel(level: String): WSCatalogDescriptor {
        this.level = level

        return this
    }

    fun setPlatform(platform: String): WSCatalogDescriptor {
        this.platform = platform

        return this
    }

    fun setTest(test: Boolean): WSCatalogDescriptor {
        this.isTest = test

        return this
    }

    companion object {
        const val CATALOG_LEVEL_ARCHIVE = "archive"
        const val CATALOG_LEVEL_FULL = "full"
        const val CATALOG_LEVEL_KIOSK = "kiosk"
    }
}
