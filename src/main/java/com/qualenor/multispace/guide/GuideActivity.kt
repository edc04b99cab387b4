/*
 * Shows a three-page onboarding pager with a row of dot indicators and ends the first-launch flow
 * when the user skips or reaches the last page. A caller opens it through start, which stores the
 * success callback in the intent. initViews reads that callback back as a nullable LiveData
 * holder, builds one dot per page, and wires up the pager and both buttons. Page changes drive
 * updatePageIndicators and whether the complete button shows. Either button calls completeGuide,
 * which updates two stored flags, runs the callback if one arrived, and closes the screen.
 */
package com.qualenor.multispace.guide

import res.AppResources
import guide.GuidePage
import guide.GuidePagerAdapter
import guide.GuideSuccessHolder
import functions.ActionCallback
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.binding.ActivityGuideBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.getBlockExtra
import com.pelredex.base.utils.putBlockExtra
import com.qualenor.multispace.splash.SplashViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils
import runtime.UnitValue

/**
 * 引导页面
 */
class GuideActivity : BaseMVVMActivity<ActivityGuideBinding, SplashViewModel>() {
    override fun inflateBinding(): ActivityGuideBinding = 
        ActivityGuideBinding.inflate(LayoutInflater.from(this), null, false)
    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    companion object {
        
        /**
         * Wraps the callback in GuideSuccessHolder under SUCCESS_BLOCK_KEY, so initViews must read
         * it back with the same key and holder type.
         */
        fun start(context: AppCompatActivity, successBlock: ActionCallback<UnitValue>) {
            val intent = Intent().apply {
                setClass(context, GuideActivity::class.java)
                putBlockExtra(context, SUCCESS_BLOCK_KEY, GuideSuccessHolder(successBlock))
            }
            context.startActivity(intent)
        }

        const val SUCCESS_BLOCK_KEY = "SUCCESS_BLOCK"

        /**
         * 完成引导，标记首次启动完成，触发成功回调并关闭页面
         */
        fun completeGuide(successBlock: MutableLiveData<ActionCallback<UnitValue>>?, activity: GuideActivity) {
            // Both flags are written before the callback runs, and the activity finishes only
            // after the callback returns.
            SpaceMMKVUtils.spaceFirstLaunch = false
            SpaceMMKVUtils.firstGappSubEligible = true
            // If the holder or its value is null, the callback is skipped but the activity still
            // finishes.
            successBlock?.value?.invoke()
            activity.finish()
        }
    }

    /** 引导页数据 */
    val pages = listOf(
        GuidePage(
            imageResId = AppResources.Images.guide_page1_image,
            titleResId = AppResources.string.guide_page1_title,
            descriptionResId = AppResources.string.guide_page1_desc
        ),
        GuidePage(
            imageResId = AppResources.Images.guide_page2_image,
            titleResId = AppResources.string.guide_page2_title,
            descriptionResId = AppResources.string.guide_page2_desc
        ),
        GuidePage(
            imageResId = AppResources.Images.guide_page3_image,
            titleResId = AppResources.string.guide_page3_title,
            descriptionResId = AppResources.string.guide_page3_desc
        )
    )

    override fun getLayoutResId(): Int = AppResources.Drawables.page_background

    override fun initViews() {
        // 获取传递的参数

        val successBlock= intent.getBlockExtra<GuideSuccessHolder, ActionCallback<UnitValue>>(SUCCESS_BLOCK_KEY)

        // 添加指示器圆点
        addIndicatorDots(pages.size)
        // 初始化第一页指示器
        updatePageIndicators(0)

        // 设置ViewPager2
        binding.viewPager.adapter = GuidePagerAdapter(pages as MutableList<GuidePage>)
        // 监听ViewPager2页面变化，切换指示器并控制完成按钮显示
        binding.viewPager.registerOnPageChangeCallback(object :
            androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageIndicators(position)

                // 检查是否是最后一页
                if (position == pages.size - 1) {
                    // 最后一页，显示完成按钮
                    binding.completeButton.visibility = View.VISIBLE
                    // 添加淡入动画
                    binding.completeButton.alpha = 0f
                    binding.completeButton.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start()
                } else {
                    // 不是最后一页，隐藏完成按钮
                    binding.completeButton.visibility = View.GONE
                }
            }
        })

        // 跳过按钮点击事件
        binding.skipButton.setOnClickListener {
            completeGuide(successBlock, this)
        }

        // 完成按钮点击事件（与跳过按钮功能相同）
        binding.completeButton.setOnClickListener {
            completeGuide(successBlock, this)
        }
    }

    /** 添加指示器圆点 */
    fun addIndicatorDots(count: Int) {
        // 添加圆点
        val dotMargin = 3 // 圆点间距（dp）
        // Converts the dp margin to pixels: at density 2.0, 3 dp gives 6 px on each side, so
        // neighbouring dots sit 12 px apart.
        val density = getActivityResources().displayMetrics.density

        // 设置布局参数，所有圆点共用
        val params = LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            (dotMargin * density).toInt(),
            0,
            (dotMargin * density).toInt(),
            0
        )

        for (index in 0 until count) {
            val dot = ImageView(this).apply {
                // 设置初始状态（未选中）
                setImageDrawable(ContextCompat.getDrawable(this@GuideActivity, AppResources.Drawables.indicator_unselected))

                layoutParams = params
            }
            binding.indicatorContainer.addView(dot)
        }
    }

    /** 更新指示器状态 */
    fun updatePageIndicators(selectedPosition: Int) {
        // Every child is cast to ImageView. With three dots and selectedPosition 1, dot 1 gets the
        // selected drawable and dots 0 and 2 the unselected one. A position outside the range
        // leaves every dot unselected.
        for (index in 0 until binding.indicatorContainer.childCount) {
            val dot = binding.indicatorContainer.getChildAt(index) as ImageView
            if (index == selectedPosition) {
                // 选中状态
                dot.setImageDrawable(ContextCompat.getDrawable(this, AppResources.Drawables.indicator_selected))
            } else {
                // 未选中状态
                dot.setImageDrawable(ContextCompat.getDrawable(this, AppResources.Drawables.indicator_unselected))
            }
        }
    }


}
