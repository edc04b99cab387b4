/*
 * Draws a four-column calculator keypad in code and evaluates what is typed, and also works as a
 * lock screen. setPasswordListener watches the display and, when its text equals the stored app
 * password, hides the view and runs a callback. Key sizes come from the screen width minus padding
 * and gaps. Every key goes through handleInput, which edits the display string. Pressing = hands
 * that string to evaluate, which splits it into tokens and computes strictly left to right with no
 * operator precedence; formatResult then drops a zero fraction.
 */
package com.qualenor.multispace.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelredex.base.utils.setOnClick
import com.blankj.utilcode.util.ScreenUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import databinding.ViewCalculatorBinding
import res.AppResources

class CalculatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = ViewCalculatorBinding.inflate(LayoutInflater.from(context), this, true)
    private val horizontalPaddingPx: Int
        get() = resources.getDimensionPixelSize(AppResources.Dimens.keypad_horizontal_padding) * 2
    private val keyGapPx: Int
        get() = resources.getDimensionPixelSize(AppResources.Dimens.key_gap)
    /**
     * Computed once at construction, before the init block that builds the keypad reads it: four
     * keys and three gaps fill the screen width less both side paddings. For example, a 1080 px
     * screen with 32 px padding per side and a 16 px gap gives (1080 - 64 - 48) / 4 = 242 px.
     */
    private val keySize = (ScreenUtils.getScreenWidth() - horizontalPaddingPx - keyGapPx * 3) / 4

    init {
        // The display starts at 0, which handleInput replaces when the first digit arrives.
        binding.display.text = "0"
        buildKeypad()
    }

    /**
     * The first three rows are plain four-key rows. The last is built by hand because 0 spans two
     * columns and = spans two rows, so it nests a vertical group of two rows beside a tall = key.
     */
    private fun buildKeypad() {
        val digitBg = ContextCompat.getDrawable(context, AppResources.Drawables.bg_key_digit)
        val zeroBg = ContextCompat.getDrawable(context, AppResources.Drawables.bg_key_zero)
        val equalBg = ContextCompat.getDrawable(context, AppResources.Drawables.bg_key_equal)
        val textColor = ContextCompat.getColor(context, AppResources.Colors.key_text)
        addKeyRow(
            textColor,
            "+" to AppResources.Drawables.bg_key_operator,
            "-" to AppResources.Drawables.bg_key_operator,
            "×" to AppResources.Drawables.bg_key_operator,
            "÷" to AppResources.Drawables.bg_key_operator
        )
        addKeyRow(
            textColor,
            "7" to AppResources.Drawables.bg_key_digit,
            "8" to AppResources.Drawables.bg_key_digit,
            "9" to AppResources.Drawables.bg_key_digit,
            "AC" to AppResources.Drawables.bg_key_operator
        )
        addKeyRow(
            textColor,
            "4" to AppResources.Drawables.bg_key_digit,
            "5" to AppResources.Drawables.bg_key_digit,
            "6" to AppResources.Drawables.bg_key_digit,
            "⌫" to AppResources.Drawables.bg_key_operator
        )
        val lastRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = keyGapPx
            }
        }
        // Weight 3 gives the left group three columns' worth of width beside the = key.
        val leftGroup = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f)
        }
        val row1 = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = keyGapPx }
        }
        listOf("1" to AppResources.Drawables.bg_key_digit, "2" to AppResources.Drawables.bg_key_digit, "3" to AppResources.Drawables.bg_key_digit).forEachIndexed { i, (label, _) ->
            val tv = TextView(context).apply {
                text = label
                setTextColor(textColor)
                textSize = 28f
                gravity = Gravity.CENTER
                background = digitBg
                layoutParams = LinearLayout.LayoutParams(keySize, keySize).apply {
                    // The third key gets no end margin, so the row holds exactly three keys and
                    // two gaps.
                    marginEnd = if (i == 2) 0 else keyGapPx
                }
                setOnClick { handleInput(label) }
            }
            row1.addView(tv)
        }
        leftGroup.addView(row1)
        val row0 = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        // Two keys plus the gap between them, so 0 lines up under 1 and 2. With 242 px keys and a
        // 16 px gap that is 500 px.
        val zeroWidth = keySize * 2 + keyGapPx
        row0.addView(TextView(context).apply {
            text = "0"
            setTextColor(textColor)
            textSize = 28f
            gravity = Gravity.CENTER
            background = zeroBg
            layoutParams = LinearLayout.LayoutParams(zeroWidth, keySize).apply {
                marginEnd = keyGapPx
            }
            setOnClick { handleInput("0") }
        })
        row0.addView(TextView(context).apply {
            text = "."
            setTextColor(textColor)
            textSize = 28f
            gravity = Gravity.CENTER
            background = digitBg
            layoutParams = LinearLayout.LayoutParams(keySize, keySize)
            setOnClick { handleInput(".") }
        })
        leftGroup.addView(row0)
        lastRow.addView(leftGroup)
        // Spans the 1 2 3 row, the 0 row and the gap between them, so = is as tall as both rows
        // together.
        val equalHeight = keySize * 2 + keyGapPx
        lastRow.addView(TextView(context).apply {
            text = "="
            setTextColor(textColor)
            textSize = 28f
            gravity = Gravity.CENTER
            background = equalBg
            layoutParams = LinearLayout.LayoutParams(keySize, equalHeight).apply {
                marginStart = keyGapPx
            }
            setOnClick { handleInput("=") }
        })
        binding.keypadContainer.addView(lastRow)
    }

    /**
     * Adds one horizontal row of square keySize keys to the keypad container, with a gap after
     * every key but the last. The backspace label becomes a tinted icon instead of text and sends
     * Back to handleInput. Keys with the zero background are widened to two keys plus one gap.
     */
    private fun addKeyRow(textColor: Int, vararg keys: Pair<String, Int>) {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = keyGapPx
            }
            setPadding(0, 0, 0, 0)
        }
        keys.forEachIndexed { index, (label, bgRes) ->
            val isLast = index == keys.size - 1
            val keyView = if (label == "⌫") {
                ImageView(context).apply {
                    setImageResource(AppResources.Drawables.ic_backspace)
                    setColorFilter(textColor)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    background = ContextCompat.getDrawable(context, bgRes)
                    setPadding(0, 0, 0, 0)
                }
            } else {
                TextView(context).apply {
                    text = label
                    setTextColor(textColor)
                    textSize = 28f
                    gravity = Gravity.CENTER
                    background = ContextCompat.getDrawable(context, bgRes)
                    setPadding(0, 0, 0, 0)
                }
            }
            val w = if (bgRes == AppResources.Drawables.bg_key_zero) keySize * 2 + keyGapPx else keySize
            keyView.layoutParams = LinearLayout.LayoutParams(w, keySize).apply {
                marginEnd = if (isLast) 0 else keyGapPx
            }
            if (label == "⌫") keyView.setOnClick { handleInput("Back") } else keyView.setOnClick { handleInput(label) }
            row.addView(keyView)
        }
        binding.keypadContainer.addView(row)
    }

    /**
     * Applies one key press to the display string. Only =, Back and the clearing keys are
     * interpreted; every other key is appended.
     */
    private fun handleInput(key: String) {
        val cur = binding.display.text.toString()
        when (key) {
            "AC", "C" -> binding.display.text = "0"
            "=" -> {
                // The display is empty after a password match clears it, and there is nothing to
                // evaluate then.
                if (cur.isEmpty()) return
                // An invalid expression leaves the display unchanged, because evaluate returns
                // null for it.
                val res = evaluate(cur) ?: return
                binding.display.text = formatResult(res)
            }
            "Back" -> {
                when {
                    // Deleting the last remaining character shows 0 instead of a blank display: 12
                    // becomes 1, then 1 becomes 0.
                    cur.length > 1 -> binding.display.text = cur.dropLast(1)
                    else -> binding.display.text = "0"
                }
            }
            else -> {
                // A lone "0" is dropped before digits other than "0"
                val newCur = when {
                    // From a display of 0, pressing 5 gives 5, pressing . gives 0. and pressing +
                    // gives 0+. So a result can start with a minus sign, as 0-5 evaluates to -5.
                    cur == "0" && key != "0" && key != "." && key !in listOf("+", "-", "×", "÷") -> ""
                    cur == "0" && key == "." -> "0"
                    else -> cur
                }
                // Operators are stored as ASCII * and /, the characters that evaluate's operator
                // pattern accepts.
                val displayOp = when (key) {
                    "×" -> "*"
                    "÷" -> "/"
                    else -> key
                }
                binding.display.text = newCur + displayOp
            }
        }
    }

    // Splits the expression into numbers and operators and evaluates strictly left to right
    private fun evaluate(expr: String): Double? {
        return try {
            val tokens = mutableListOf<Any>()
            var i = 0
            // Only the first token may carry a leading minus, so a negative result can be
            // extended, as in -5+2 = -3. A minus later in the string is always read as an
            // operator.
            val numPattern = """\d+\.?\d*""".toPattern()
            val signedNumPattern = """-?\d+\.?\d*""".toPattern()
            val opPattern = """[+\-*/]""".toPattern()
            while (i < expr.length) {
                val sub = expr.substring(i)
                val numMatcher = (if (i == 0) signedNumPattern else numPattern).matcher(sub)
                if (numMatcher.lookingAt()) {
                    tokens.add(sub.substring(0, numMatcher.end()).toDouble())
                    i += numMatcher.end()
                } else {
                    val opMatcher = opPattern.matcher(sub)
                    if (opMatcher.lookingAt()) {
                        tokens.add(sub.substring(0, opMatcher.end()).first())
                        i += opMatcher.end()
                    } else {
                        // Characters that fit neither pattern are skipped. In 1.2.3 the second dot
                        // is dropped, leaving the two tokens 1.2 and 3, which the parity check
                        // then rejects.
                        i++
                    }
                }
            }
            // A valid expression alternates number, operator, number, so its token count is odd.
            // "5+" has two tokens and is rejected.
            if (tokens.isEmpty() || tokens.size % 2 == 0) return null
            // These casts throw when tokens do not alternate, as in 5+-, whose three tokens put an
            // operator where a number belongs; the catch turns that into null.
            var result = tokens[0] as Double
            var j = 1
            // No precedence is applied: 2+3*4 is computed as (2+3)*4 = 20.
            while (j < tokens.size) {
                val op = tokens[j] as Char
                val b = tokens[j + 1] as Double
                when (op) {
                    '+' -> result += b
                    '-' -> result -= b
                    '*' -> result *= b
                    '/' -> {
                        // Division by zero returns null, so the display keeps the expression
                        // instead of showing Infinity.
                        if (b == 0.0) return null
                        result /= b
                    }
                    else -> return null
                }
                j += 2
            }
            result
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Whole values print without a fraction, so 4.0 shows as 4 while 2.5 stays 2.5.
     */
    private fun formatResult(value: Double): String {
        val long = value.toLong()
        return if (value == long.toDouble()) long.toString() else value.toString()
    }

    /**
     * Shows the view and, after every change to the display text, whether from a key or from =,
     * compares it with SpaceMMKVUtils.appPwd. On a match it hides the view, runs success, then
     * clears the display so the next entry starts from nothing.
     */
    fun setPasswordListener(success: () -> Unit) {
        this.visibility = View.VISIBLE
        binding.display.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val pwd = s?.toString().orEmpty()
                if(pwd == SpaceMMKVUtils.appPwd){
                    this@CalculatorView.visibility = View.GONE
                    success.invoke()
                    binding.display.text = ""
                }
            }
        })
    }

}
