/*
 * A bottom sheet that creates a new space or edits an existing one: its name, icon and color.
 * Calling setSpaceItem before the view is created puts it in edit mode; without it the sheet
 * creates a space. onViewCreated wires everything. The icon list and color index hold the current
 * choice until the save button writes it through SpaceMMKVUtils. While the keyboard is shown,
 * InsetsAnimationHelper callbacks lift the sheet by animating a bottom margin, and onDestroyView
 * tears that down.
 */
package com.solvizo.dialog

import app.language.setBackgroundResource
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenor.multispace.R
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.qualenor.multispace.bean.SpaceIconItem
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.utils.ScreenUtils
import com.qualenor.multispace.utils.SpaceColors
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.SpaceIconMapper
import dialog.adapter.SpaceColorAdapter
import dialog.adapter.SpaceIconAdapter
import ext.gone
import ext.show
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Comparator

class SpaceEditorSheet : BottomSheetDialogFragment() {

    /**
     * The view whose bottom margin follows the keyboard; it is set to null in onDestroyView so no
     * view outlives the sheet's view.
     */
    private var constraintLayout: ConstraintLayout? = null
    /**
     * Null means create mode; onViewCreated reads it once, so it must be set before the view is
     * built.
     */
    private var spaceItem: SpaceItem? = null
    /**
     * The watcher turns the counter red only when the text length equals this value exactly.
     */
    private val maxNameLength = 22
    /**
     * Index of the chosen color. It starts from the edited item or 0, color clicks change it, and
     * both the save action and the header background read it.
     */
    private var spaceColor = 0
    /**
     * The running margin animation. It is handed back to the helper on each change so it can be
     * replaced, and it is cancelled on destroy.
     */
    private var animator: ValueAnimator? = null

    companion object {
        /**
         * Returns a sheet in create mode until setSpaceItem is called on it.
         */
        fun newInstance(): SpaceEditorSheet {
            return SpaceEditorSheet()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Edge to edge with ADJUST_NOTHING, so the window is not resized and the keyboard lift
            // comes only from the insets callbacks.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_space_editor, container, false)
    }

    override fun onDestroyView() {
        // The animation and the insets listener are stopped before the layout reference is
        // dropped, so no callback touches a released view.
        animator?.cancel()
        animator = null
        InsetsAnimationHelper.clearInsetsListener(requireActivity())
        constraintLayout = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Taps outside do not close the sheet; the close icon, delete and save call dismiss.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvSpaceName: TextView = view.findViewById(R.id.tv_space_name)
        val edSpaceName: EditText = view.findViewById(R.id.ed_space_name)
        val btnCreate: Button = view.findViewById(R.id.btn_create)
        val rvSpaceIcon: RecyclerView = view.findViewById(R.id.rv_space_icon)
        val rvSpaceColor: RecyclerView = view.findViewById(R.id.rv_space_color)
        val tvCount: TextView = view.findViewById(R.id.tv_count)
        val ivDelete: ImageView = view.findViewById(R.id.iv_delete)
        val ivEditIcon: ImageView = view.findViewById(R.id.iv_edit_icon)
        val flEditTop: FrameLayout = view.findViewById(R.id.fl_edit_top)
        constraintLayout = view.findViewById(R.id.csl_bottom_sheet)

        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // On every change, including the setText done for edit mode, this updates the save button,
        // the counter and the header title.
        edSpaceName.addTextChangedListener(
            SpaceNameWatcher(
                btnCreate,
                tvCount,
                this,
                tvSpaceName
            )
        )

        // Each pos, from 1 to 20, is the value stored in a space's iconResPosition.
        val spaceIconList = listOf(
            SpaceIconItem(R.drawable.icon_space_live, 1),
            SpaceIconItem(R.drawable.icon_space_games, 2),
            SpaceIconItem(R.drawable.icon_space_karaoke, 3),
            SpaceIconItem(R.drawable.icon_space_tv, 4),
            SpaceIconItem(R.drawable.icon_space_tool, 5),
            SpaceIconItem(R.drawable.icon_space_video, 6),
            SpaceIconItem(R.drawable.icon_space_social, 7),
            SpaceIconItem(R.drawable.icon_space_radio, 8),
            SpaceIconItem(R.drawable.icon_space_read, 9),
            SpaceIconItem(R.drawable.icon_edit_space_icon_1, 10),
            SpaceIconItem(R.drawable.icon_edit_space_icon_2, 11),
            SpaceIconItem(R.drawable.icon_edit_space_icon_3, 12),
            SpaceIconItem(R.drawable.icon_edit_space_icon_4, 13),
            SpaceIconItem(R.drawable.icon_edit_space_icon_5, 14),
            SpaceIconItem(R.drawable.icon_edit_space_icon_6, 15),
            SpaceIconItem(R.drawable.icon_edit_space_icon_7, 16),
            SpaceIconItem(R.drawable.icon_edit_space_icon_8, 17),
            SpaceIconItem(R.drawable.icon_edit_space_icon_9, 18),
            SpaceIconItem(R.drawable.icon_edit_space_icon_10, 19),
            SpaceIconItem(R.drawable.icon_edit_space_icon_11, 20)
        )
        // Selects the icon matching the stored position. In create mode spaceItem is null, no pos
        // matches, and the first icon (pos 1) is selected.
        spaceIconList.find { it.pos == spaceItem?.iconResPosition }?.apply {
            isSelected = true
        } ?: run {
            spaceIconList.first().isSelected = true
        }

        spaceColor = spaceItem?.spaceColor ?: 0

        val iconAdapter = SpaceIconAdapter()
        iconAdapter.run {
            setList(spaceIconList)
            // Clicking the already selected icon does nothing. Otherwise the preview changes,
            // exactly one item keeps isSelected, and setList refreshes the rows.
            onItemClick = g@{ _, view, index ->
                if (spaceIconList[index].isSelected) {
                    return@g
                } else {
                    ivEditIcon.setImageResource(spaceIconList[index].iconRes)
                    for ((indexLocal, item) in spaceIconList.withIndex()) {
                        item.isSelected = index == indexLocal
                    }
                    setList(spaceIconList)
                }
            }
        }
        rvSpaceIcon.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvSpaceIcon.adapter = iconAdapter

        rvSpaceColor.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val colorAdapter = SpaceColorAdapter()
        colorAdapter.run {
            setList(SpaceColors.getColorItems(spaceColor))
            onItemClick = g@{ _, view, index ->
                val colorList = colorAdapter.data
                // getOrNull ignores an index that is no longer in the adapter's data.
                colorList.getOrNull(index)?.let { item ->
                    if (item.isSelected) {
                        return@g
                    } else {
                        // The color list is not changed in place; it is rebuilt from the new
                        // spaceColor after the header background changes.
                        spaceColor = item.index
                        applyColorBackground(flEditTop)
                        setList(SpaceColors.getColorItems(spaceColor))
                    }
                }
            }
        }
        rvSpaceColor.adapter = colorAdapter

        // Only an existing space can be deleted: the item goes to DeleteDialogFragment and this
        // sheet closes.
        ivDelete.setOnClickListener {
            spaceItem?.let { item ->
                DeleteDialogFragment().apply {
                    setData(item)
                }.show(requireActivity().supportFragmentManager, "DeleteDialogFragment")
                dismiss()
            }
        }

        btnCreate.setOnClickListener {
            // Edit mode changes the item in place (icon pos, name, color) and stores that single
            // item.
            spaceItem?.apply {
                iconResPosition = spaceIconList.find { it.isSelected }?.pos ?: 0
                spaceItem?.name = edSpaceName.text.toString()
                spaceItem?.spaceColor = this@SpaceEditorSheet.spaceColor
                SpaceMMKVUtils.setSpaceApp(spaceItem!!)
            } ?: run {
                // Create mode needs at least one stored space. Sorting by descending id puts the
                // highest id at index 0; for ids [1, 5, 3] the list becomes [5, 3, 1] and the new
                // id is 6.
                val spaceList = SpaceMMKVUtils.getAllSpace()
                if (spaceList.size > 1) {
                    spaceList.sortWith(SpaceIdComparator())
                }
                val selectedIcon = spaceIconList.find { it.isSelected }
                // The new space takes the highest id plus one and becomes the selected space
                SpaceItem(
                    spaceList[0].id + 1,
                    edSpaceName.text.toString(),
                    selectedIcon?.pos ?: 1,
                    true, false
                ).apply {
                    spaceColor = this@SpaceEditorSheet.spaceColor
                    // Every other space is deselected, the new one is put first, the whole list is
                    // saved, and then app data is loaded through a fresh MainViewModel.
                    spaceList.forEach {
                        it.isSelected = false
                    }
                    spaceList.add(0, this)
                    SpaceMMKVUtils.saveSpace(spaceList)
                    MainViewModel().loadAllAppData()
                }
            }
            // Runs after both the edit and the create branch, just before the sheet closes.
            MainLiveDataHolder.adShownState.postValue(true)
            dismiss()
        }

        // In create mode the title stays empty until the user types.
        tvSpaceName.text = spaceItem?.name
        (spaceIconList.firstOrNull { it.isSelected }?.iconRes
            ?: SpaceIconMapper.iconResForPosition(spaceItem?.iconResPosition))?.let {
            // The stored position is mapped by SpaceIconMapper only when no list icon is selected.
            ivEditIcon.setImageResource(it)
        }
        applyColorBackground(flEditTop)
        // Edit mode fills the field with the cursor at the end and enables saving. Create mode
        // keeps saving disabled until the watcher sees non-blank text.
        spaceItem?.let {
            edSpaceName.setText(it.name)
            edSpaceName.setSelection(it.name?.length ?: 0)
            btnCreate.isEnabled = true
        } ?: run {
            btnCreate.isEnabled = false
        }
        // While the sheet is visible, keyboard show and hide events drive the bottom margin.
        InsetsAnimationHelper.attachToActivity(
            requireActivity(),
            object : InsetsAnimationHelper.InsetsCallback {
                override fun onInsetsVisible(bottomInset: Int) {
                    adjustForKeyboard(bottomInset)
                }

                override fun onInsetsHidden() {
                    resetBottomInset()
                }
            }
        )
        // New spaces and the spaces with id 0 or 1 have no delete button
        spaceItem?.apply {
            if (id == 1) {
                ivDelete.gone()
            } else if (id == 0) {
                ivDelete.gone()
            } else {
                ivDelete.show()
            }
        } ?: run {
            ivDelete.gone()
        }
    }

    /**
     * The space with id 0 always uses its own fixed header, so color picks do not change its
     * background.
     */
    private fun applyColorBackground(flEditTop: FrameLayout) {
        if (spaceItem?.id == 0) {
            setBackgroundResource(flEditTop, R.drawable.icon_space_top_0)
        } else {
            setBackgroundResource(flEditTop, SpaceColors.getBackgroundRes(spaceColor))
        }
    }

    /**
     * Animates the margin back to 0, passing the current animator so it can be replaced.
     */
    private fun resetBottomInset() {
        animator = InsetsAnimationHelper.animateBottomMargin(
            constraintLayout, 0, animator
        )
    }

    private fun adjustForKeyboard(keyboardHeight: Int) {
        // A zero or negative height is treated as the keyboard being hidden.
        if (keyboardHeight <= 0) {
            resetBottomInset()
            return
        }

        // The navigation bar height is not part of the lift when it is shown
        val target = if (ScreenUtils.isNavigationBarShown(dialog?.window?.decorView?.findViewById(android.R.id.content))) {
            (keyboardHeight - ScreenUtils.getNavigationBarHeight(requireActivity())).coerceAtLeast(0)
        } else {
            keyboardHeight
        }

        // For example, a 900 px keyboard with a shown 120 px navigation bar gives a 780 px lift;
        // coerceAtLeast keeps the result from going below 0.
        animator = InsetsAnimationHelper.animateBottomMargin(
            constraintLayout, target, animator
        )
    }

    /**
     * Returns this so the call can be chained before showing the sheet.
     */
    fun setSpaceItem(spaceItem: SpaceItem): SpaceEditorSheet {
        this.spaceItem = spaceItem
        return this
    }

    /**
     * Holds the sheet to read maxNameLength and to resolve colors through its activity, so it
     * works only while the sheet is attached.
     */
    class SpaceNameWatcher(val btnCreate: Button, val tvCount: TextView, val bottomSheet: SpaceEditorSheet, val tvSpaceName: TextView) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Text made only of spaces counts as blank and keeps saving disabled.
            btnCreate.isEnabled = !s.isNullOrBlank()
            // The counter shows the current length, for example "5" for "Games".
            tvCount.text = (s?.length ?: 0).toString()
            if (s?.length == bottomSheet.maxNameLength) {
                tvCount.setTextColor(bottomSheet.requireActivity().getColor(R.color.red_f0))
            } else {
                tvCount.setTextColor(bottomSheet.requireActivity().getColor(R.color.gray_666666))
            }
            // Mirrors the typed name into the header title as the user types.
            tvSpaceName.text = s
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    /**
     * Orders spaces by descending id (o2 minus o1); ids 3 and 7 compare as 4, so 7 comes first. A
     * null element fails on the !! operator.
     */
    class SpaceIdComparator : Comparator<SpaceItem> {
        override fun compare(o1: SpaceItem?, o2: SpaceItem?): Int {
            return o2!!.id - o1!!.id
        }
    }
}
