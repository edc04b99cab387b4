package com.pelredex.base.ui.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.LayoutInflaterCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.language.LanguageResources
import app.language.ViewResourceData
import app.language.reapplyViewResources
import android.content.res.Resources
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.language.LanguageLayoutInflaterFactory
import com.pelredex.base.ui.viewmodel.BaseViewModel
import state.ViewState

/**
 * Base of the screens: it inflates the screen's binding through the language factory, makes its
 * view model, hands every state of the view model to the screen and shows a loading view while
 * the view model is loading.
 *
 * The screens name their hooks in several ways (inflateBinding / createBinding / ..., initViews /
 * init / ..., onViewStateChanged / handleState / ...). Each family below is called as one: the
 * binding comes from whichever binding hook a screen overrides, every set-up hook runs once in
 * onCreate, and every state hook gets each state.
 */
abstract class BaseMVVMActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    private var boundView: VB? = null

    /** Set in onCreate, before any set-up hook runs. */
    @get:JvmName("binding")
    val binding: VB
        get() = checkNotNull(boundView) { "${javaClass.simpleName}: no binding before onCreate" }

    /** The same binding, under the other names some screens use. */
    val vb: VB get() = binding

    fun getBinding(): VB = binding

    fun requireBinding(): VB = binding

    /** Null when the screen names no view model class or it cannot be made. */
    var viewModel: VM? = null
        private set

    /** Drawn edge to edge unless a screen clears this before super.onCreate. */
    var enableEdgeToEdge: Boolean = true

    /** While true the screen is closed by finishAll(); a screen may clear it before super.onCreate. */
    var registerFinish: Boolean = true

    /** While true the loading view follows the view model; a screen that drives it itself clears it. */
    var isFirstLoad: Boolean = true

    /** A centred progress view over the content, shown while loading. */
    var loadingView: View? = null
        private set

    /** The resource ids each inflated view was given, so a language switch can re-apply them. */
    val viewResourceDataMap: MutableMap<String, ViewResourceData> = mutableMapOf()

    private val languageResources by lazy { LanguageResources(super.getResources()) }

    /** The screen's resources, with the downloaded language pack over them. */
    fun appResources(): LanguageResources = languageResources

    /** The same resources, under the name the guide screen uses. */
    fun getActivityResources(): LanguageResources = languageResources

    /** The same resources, under the name the main screen uses. */
    fun localizedResources(): LanguageResources = languageResources

    /** Cleared by a screen that registers its own Back handling; the base adds none. */
    var useDefaultBack: Boolean = true

    // ---- binding: override one ----

    open fun inflateBinding(): VB = createBinding()

    open fun createBinding(): VB = createViewBinding()

    open fun createViewBinding(): VB = getViewBinding()

    open fun getViewBinding(): VB =
        throw IllegalStateException("${javaClass.simpleName} overrides no binding hook")

    // ---- view model: override one ----

    open fun getViewModelClass(): Class<VM>? = viewModelClass()

    open fun viewModelClass(): Class<VM>? = null

    // ---- look of the window: a drawable or color resource for the background ----

    open fun getLayoutId(): Int = 0

    open fun getLayoutResId(): Int = 0

    open fun getBackgroundRes(): Int = 0

    open fun getBackgroundResId(): Int = 0

    /** A color resource for the status bar, or 0 to keep the theme's. */
    open fun statusBarColorRes(): Int = 0

    // ---- set-up hooks, run in this order ----

    open fun configureWindow(savedInstanceState: Bundle?) {}

    open fun setupWindowInsets(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initView() {}

    open fun init() {}

    open fun setupViews() {}

    open fun onInitialized() {}

    open fun initObservers() {}

    open fun observeViewModel() {}

    open fun initData() {}

    open fun loadData() {}

    // ---- state hooks: each gets every state ----

    open fun onViewStateChanged(state: ViewState) {}

    open fun onStateChanged(state: ViewState) {}

    open fun handleState(state: ViewState) {}

    open fun onState(state: ViewState) {}

    open fun onUiState(state: ViewState) {}

    open fun onViewState(state: ViewState) {}

    open fun renderState(state: ViewState) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before super.onCreate, so the language factory is the inflater's; it asks AppCompat's
        // delegate for each view itself.
        LayoutInflaterCompat.setFactory2(layoutInflater, LanguageLayoutInflaterFactory(this, viewResourceDataMap))
        if (enableEdgeToEdge) enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        if (registerFinish) synchronized(open) { open.add(this) }

        boundView = inflateBinding()
        setContentView(binding.root)
        applyBackground()
        statusBarColorRes().takeIf { it != 0 }?.let { window.statusBarColor = ContextCompat.getColor(this, it) }
        addLoadingView()

        viewModel = getViewModelClass()?.let { cls ->
            runCatching { ViewModelProvider(this)[cls] }.getOrNull()
        }
        viewModel?.let { vm ->
            vm.state.observe(this) { state -> if (state != null) dispatchState(state) }
            vm.loadingState.observe(this) { loading ->
                if (isFirstLoad) loadingView?.visibility = if (loading == true) View.VISIBLE else View.GONE
            }
        }

        configureWindow(savedInstanceState)
        setupWindowInsets(savedInstanceState)
        initView(savedInstanceState)
        initViews()
        initView()
        init()
        setupViews()
        onInitialized()
        initObservers()
        observeViewModel()
        initData()
        loadData()
        // A language switch re-applies the recorded texts of this open screen.
        GlobalViewModel.addLanguageObserver(this) { reapplyViewResources(binding.root) }
    }

    /** Strings come from the downloaded language pack where it has them. */
    override fun getResources(): Resources = languageResources

    override fun onDestroy() {
        synchronized(open) { open.remove(this) }
        super.onDestroy()
    }

    private fun dispatchState(state: ViewState) {
        onViewStateChanged(state)
        onStateChanged(state)
        handleState(state)
        onState(state)
        onUiState(state)
        onViewState(state)
        renderState(state)
    }

    /** Only drawable and color resources are applied; a hook giving a layout id is ignored. */
    private fun applyBackground() {
        val res = listOf(getLayoutId(), getLayoutResId(), getBackgroundRes(), getBackgroundResId())
            .firstOrNull { it != 0 && isBackgroundResource(it) } ?: return
        binding.root.setBackgroundResource(res)
    }

    private fun isBackgroundResource(id: Int): Boolean =
        runCatching { resources.getResourceTypeName(id) }.getOrNull() in setOf("drawable", "color", "mipmap")

    private fun addLoadingView() {
        val content = findViewById<ViewGroup>(android.R.id.content) as? FrameLayout ?: return
        val overlay = FrameLayout(this).apply {
            visibility = View.GONE
            isClickable = true
            background = ColorDrawable(0x33000000)
            addView(
                ProgressBar(context),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
        content.addView(
            overlay,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        loadingView = overlay
    }

    companion object {
        private val open = LinkedHashSet<BaseMVVMActivity<*, *>>()

        /** Closes every open screen that kept registerFinish set. */
        fun finishAll() {
            val screens = synchronized(open) { open.toList() }
            screens.forEach { it.finish() }
        }
    }
}
