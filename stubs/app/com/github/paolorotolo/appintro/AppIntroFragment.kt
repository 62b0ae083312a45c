// Stand-in for the AppIntro library's AppIntroFragment (com.github.paolorotolo.appintro): one slide showing
// its title, image and description on its colour.
package com.github.paolorotolo.appintro

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class AppIntroFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments!!
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setBackgroundColor(args.getInt("color"))
        layout.addView(text(args.getCharSequence("title"), 24f))
        layout.addView(ImageView(requireContext()).apply { setImageResource(args.getInt("drawable")) })
        layout.addView(text(args.getCharSequence("description"), 16f))
        return layout
    }

    private fun text(value: CharSequence?, size: Float) = TextView(requireContext()).apply {
        text = value
        textSize = size
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setPadding(32, 32, 32, 32)
    }

    companion object {
        fun newInstance(title: CharSequence, description: CharSequence, imageDrawable: Int, bgColor: Int) =
            AppIntroFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence("title", title)
                    putCharSequence("description", description)
                    putInt("drawable", imageDrawable)
                    putInt("color", bgColor)
                }
            }
    }
}
