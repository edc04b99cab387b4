/*
 * Shows a bottom sheet that lists the stored spaces so the user can pick one target space. The
 * list is read from SpaceMMKVUtils once, when the fragment is built, and the row click handler and
 * the move button both use it. A row click leaves one item selected, subject to the VIP check, and
 * refreshes the adapter. The move button finds that item, clears its flag, passes it to
 * onSpaceSelected and closes the sheet. If no row was picked or no callback is set, pressing move
 * only closes the sheet.
 */
package com.solvizo.dialog

import dialog.adapter.SpaceListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.utils.SpaceMMKVUtils
import res.AppResources
import adapter.BaseViewHolder

/**
 * 移动应用的Bottom Sheet对话框
 * 用于选择要移动到的空间
 */
class MoveAppBottomSheet : BottomSheetDialogFragment() {

    // 回调函数，用于在选定空间后调用
    var onSpaceSelected: ((SpaceItem) -> Unit)? = null

    // 存储所有空间的列表
    val spaces = SpaceMMKVUtils.getAllSpace()

    companion object {
        // 日志标签
        const val TAG = "MoveAppBottomSheet"

        /**
         * 创建Bottom Sheet实例
         */
        fun newInstance(
        ): MoveAppBottomSheet {
            // Takes no arguments, so the callback has to be attached after creation, for example
            // through setOnSpaceSelectedListener.
            return MoveAppBottomSheet()
        }
    }

    /**
     * 初始化Bottom Sheet设置
     * 配置Bottom Sheet的样式
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it runs before the dialog is created, which is why it is
        // called in onCreate.
        setStyle(STYLE_NORMAL, AppResources.Styles.bottom_sheet_dialog)
    }

    /**
     * 创建界面布局
     * 加载移动应用对话框的布局
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layouts.dialog_move_app, container, false)
    }

    /**
     * 点击对话框外部不会关闭对话框
     */
    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog exists by then. After this, the sheet closes
        // through the dismiss view or the move button.
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * 设置界面初始化
     * 设置点击监听器和其他UI初始化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnBack = view.findViewById<View>(AppResources.Ids.iv_dismiss)
        btnBack.setOnClickListener {
            dismiss()
        }


        // The list is sorted in place, and the sorted list is then given to the adapter. Because
        // of that, adapter positions match the indexes into spaces that selectSpaceItem uses.
        if(spaces.size > 1){

            spaces.sortBy {  it.id }
        }

        val rv = view.findViewById<RecyclerView>(AppResources.Ids.rv_spaces)
        val spaceListAdapters = SpaceListAdapter(true)
        spaceListAdapters.setData(spaces)

        // pos is used directly as an index into spaces, so the adapter has to show the items in
        // the same order as this list.
        spaceListAdapters.onItemClick = { holder, view,pos ->
            selectSpaceItem(holder, view,pos, spaceListAdapters)
        }



        rv.adapter = spaceListAdapters

        val btnMove = view.findViewById<Button>(AppResources.Ids.btn_move)
        btnMove.setOnClickListener {
            // After a row click, selectSpaceItem leaves at most one item selected, so find returns
            // that item. It returns null if no row was chosen.
            val selected = spaces.find {  it.isSelected  }
            if (selected != null) {
                // The flag is cleared before the item is handed over, so the receiver gets it
                // unmarked.
                selected.isSelected = false
                onSpaceSelected?.invoke(selected)
            }
            dismiss()
        }

    }

    /**
     * 设置空间选择监听器
     * 链式调用方式，便于设置回调
     * @param callBack 空间选择回调函数，接收用户选择的空间对象
     */
    fun setOnSpaceSelectedListener(callBack: (SpaceItem) -> Unit): MoveAppBottomSheet {
        onSpaceSelected = callBack
        return this
    }

    /**
     * 空间项点击事件处理方法
     * 当用户点击空间项时，更新选中状态并通知适配器刷新数据
     * @param holder 项视图持有者，包含点击的视图组件
     * @param view 被点击的视图
     * @param position 点击项在列表中的位置
     * @param spaceListAdapter 空间列表适配器
     */
    private fun selectSpaceItem(
        holder: BaseViewHolder,
        view: View,
        position: Int,
        spaceListAdapter: SpaceListAdapter
    ) {
        // 如果已经是选中状态，则不需要重复处理
        if (spaces[position].isSelected) {
            // Tapping the row that is already selected returns here without refreshing the
            // adapter. Otherwise a row is selected only for a VIP user or when its id is 1. For a
            // non-VIP user, tapping any other row leaves the current selection as it is.
            return
        }

        // 检查VIP状态，只有VIP用户或ID为1的空间可以选中
        if (SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo)
            || spaces[position].id == 1
        ) {
            // 取消所有空间的选中状态
            spaces.forEach { it.isSelected = false }

            // 设置当前点击的空间为选中状态
            spaces[position].isSelected = true

            // 通知适配器数据已更新，刷新界面
            spaceListAdapter.setData(spaces)
        }
    }

}
