package com.garvoza.sdk.devkit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.garvoza.sdk.devkit.R
import com.garvoza.sdk.devkit.util.UIDisplayHelper

/**
 * 验证码输入: a row of `ci_length` boxes (default 6), one character each. Input goes to a transparent
 * EditText, the last child, lying over the whole row: typing into it (or `setText` on it) fills the
 * boxes, and each time all boxes are filled the listener of setOnCodeListener gets the code.
 * `ci_number="true"` asks for the number keyboard (SMS codes); otherwise letters and digits are taken.
 */
class CodeInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val length: Int
    private val boxes = ArrayList<TextView>()
    private var onCodeListener: ((code: String) -> Unit)? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CodeInput, defStyleAttr, 0)
        // At least 1, so a 0 or negative ci_length still gives one box and a positive length
        // filter.
        length = array.getInt(R.styleable.CodeInput_ci_length, 6).coerceAtLeast(1)
        val number = array.getBoolean(R.styleable.CodeInput_ci_number, false)
        // The attributes are read into locals first, because the typed array cannot be used after
        // recycle.
        array.recycle()

        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val gap = UIDisplayHelper.dp2px(context, 8)
        for (i in 0 until length) {
            val box = TextView(context).apply {
                gravity = Gravity.CENTER
                minHeight = UIDisplayHelper.dp2px(context, 44)
                setTextColor(Color.rgb(51, 51, 51))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
            // Zero width with weight 1 gives equal boxes. Six boxes have five 8 dp gaps, because
            // the first box gets no margin.
            val params = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            if (i > 0) params.leftMargin = gap
            row.addView(box, params)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Added after the row, so it lies on top and gets the touches.
        val editText = EndEditText(context).apply {
            background = null
            // Transparent text hides the typed characters, so only the boxes show them.
            setTextColor(Color.TRANSPARENT)
            isCursorVisible = false
            // Long click is off, so no selection or paste menu appears.
            isLongClickable = false
            inputType = if (number) InputType.TYPE_CLASS_NUMBER
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // Typed, pasted or set text is cut to length, so it never has more characters than
            // there are boxes.
            filters = arrayOf(InputFilter.LengthFilter(length))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    onInput(s?.toString() ?: "")
                }
            })
        }
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Draws the empty boxes, with the first one outlined.
        onInput("")
    }

    fun setOnCodeListener(listener: (code: String) -> Unit) {
        onCodeListener = listener
    }

    private fun onInput(code: String) {
        val stroke = UIDisplayHelper.dp2px(context, 1)
        for (i in boxes.indices) {
            boxes[i].text = if (i < code.length) code[i].toString() else null
            // The box that takes the next character is outlined darker.
            val next = i == code.length || (i == length - 1 && code.length == length)
            // Each box gets a new drawable every time, so no two boxes share one.
            boxes[i].background = GradientDrawable().apply {
                cornerRadius = UIDisplayHelper.dp2px(context, 4).toFloat()
                setColor(Color.WHITE)
                setStroke(stroke, if (next) Color.rgb(51, 51, 51) else Color.rgb(221, 221, 221))
            }
        }
        // Runs on every change that leaves the code full. Deleting and retyping the last character
        // calls the listener again.
        if (code.length == length) onCodeListener?.invoke(code)
    }

    /**
     * Keeps the caret after the last character, so input and deletion always happen at the end.
     */
    private class EndEditText(context: Context) : EditText(context) {

        override fun onSelectionChanged(selStart: Int, selEnd: Int) {
            super.onSelectionChanged(selStart, selEnd)
            // A null text returns before any selection is set.
            val end = text?.length ?: return
            // setSelection calls onSelectionChanged again, but with the caret at the end, so it
            // stops there.
            if (selStart != end || selEnd != end) setSelection(end)
        }
    }
}
