package com.pelmefen.abiviewersdk.utils.widget.recyclerView

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The theme's list divider drawn below each row.
 */
class RecyclerViewSimpleDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
