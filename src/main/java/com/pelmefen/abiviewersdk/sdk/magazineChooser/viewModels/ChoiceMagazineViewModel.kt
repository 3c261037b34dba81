package com.pelmefen.abiviewersdk.sdk.magazineChooser.viewModels

import android.content.Context

import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.sdk.magazineManager.Magazine
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import com.pelmefen.abiviewersdk.ui.BaseViewModel

class ChoiceMagazineViewModel : BaseViewModel() {

    /**
     * A null id clears the stored choice, since SharedPreferences treats putString with null as
     * remove. The magazine's edition from the catalog goes into the edition map.
     */
    fun saveMagazine(context: Context, magazineId: String?) {
        MagazineDataManager.getInstance()
            .saveMagazineId(context, magazineId)
        magazineId?.let { id ->
            MagazineDataManager.getInstance().saveMagazineMap(context, id,
                CatalogDataManager.getInstance().magazineEditionMap?.values?.firstOrNull { it.magazineId == id }?.id)
        }
    }

    fun getCurrentMagazine(context: Context): String? =
         MagazineDataManager.getInstance().getMagazineId(context)

    fun getMagazines(): List<Magazine>? {
        return MagazineDataManager.getInstance().magazines
    }

    /**
     * True only when the stored edition map has at least one entry; no stored map counts as false.
     */
    fun haveCurrentMagazine(context: Context): Boolean =
        MagazineDataManager.getInstance()
            .getMagazineMap(context)?.isNotEmpty() ?: false
}
