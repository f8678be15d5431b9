/*
 * Fills a TagLayout with at most three shop tags, each drawn as a rounded text badge or as an
 * image loaded through Glide. addTags clears the layout and asks getTag for one view per tag.
 * getTag styles text badges with getDrawable and, for tags with content, adds a click listener
 * that opens a web content screen through the router. That router is read once when the object is
 * first used and is shared by every listener. If a single tag throws, for example on a malformed
 * color string, the error is logged to Crashlytics and that tag is skipped, so the other tags
 * still render.
 */
package com.melranor.custom_views.tags

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.shop_item.Tag
import com.melranor.api.serializable_items.shop_item.TagType
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.web.WebContentFragment
import com.melranor.utils.ValuesUtils
import com.melranor8166.app.R

import ru.terrakok.cicerone.Router

/**
 * As a Kotlin object this is one instance per process, and the init block runs on first access, so
 * the application instance must already provide its router by then.
 */
object TagProvider {

    /**
     * HTML markup that testTags uses as tag content; WebContentFragment renders it when one of
     * those sample tags is tapped.
     */
    private const val SAMPLE_TAG_HTML =
        "<span style=\"font-weight: 700; color: #4e4e4e;\">КУРТКА IREMEL YAKUTIA V2 (зима 2018-2019) -&nbsp;</span>Женская зимняя пуховая куртка-парка c мембранной тканью. Износостойкая верхняя ткань&nbsp;Arctic Tech&nbsp;отлично защитит в холодные дни от влаги, ветра и мокрого снега.<br>\n" +
                " <br>\n" +
                " <span style=\"font-weight: 700; color: #4e4e4e;\">YAKUTIA</span><span style=\"color: #4e4e4e;\"> </span><span style=\"color: #4e4e4e;\">- Cпециальная&nbsp;серия одежды&nbsp;</span><span style=\"color: #474747;\">разработанная для&nbsp;</span><span style=\"color: #4e4e4e;\">Республики Саха (Якутия). Куртки имеют ряд дизайнерских и функциональных отличий от классических моделей серии \"За Полярным кругом\".<br>\n" +
                " </span><span style=\"color: #4e4e4e;\"><br>\n" +
                " </span><span style=\"color: #4e4e4e;\"><span style=\"font-weight: 700;\"><span style=\"color: #ff0000;\">Внимание! Цена на куртку указана без стоимости опушки<br>\n" +
                " </span></span></span><span style=\"color: #4e4e4e;\"><span style=\"font-weight: 700;\"><span style=\"color: #ff0000;\"><br>\n" +
                " </span></span></span><span style=\"color: #4e4e4e;\"><span style=\"color: #ff0000;\">* Обрыв плечевых лямок не является гарантийным случаем</span><br>\n" +
                " <br>\n" +
                " <span style=\"font-weight: 700;\">Температурный режим: -40 -50</span><span style=\"font-weight: 700;\">&nbsp;&nbsp;<br>\n" +
                " </span><i>(*температурный режим носит справочно-информационный характер и может отличаться от указанного в зависимости от индивидуального восприятия температур)<br>\n" +
                " </i></span><span style=\"color: #4e4e4e;\"><br>\n" +
                " </span><span style=\"color: #4e4e4e;\"><span style=\"font-weight: 700;\">Отличается от классических моделей функциональными особенностями и элементами дизайна:<br>\n" +
                " </span></span><span style=\"color: #4e4e4e;\"><br>\n" +
                " </span><span style=\"color: #4e4e4e;\"><br>\n" +
                " </span><span style=\"color: #4e4e4e;\"><span style=\"color: #ff0000;\">NEW!&nbsp;</span>&nbsp;Верхняя мембранная ткань&nbsp;Arctic Tech<br>\n" +
                " </span><span style=\"color: #4e4e4e;\"><span style=\"color: #ff0000;\">NEW!</span>&nbsp; Внутренняя часть куртки полностью отделана материалом HighLoft<br>\n" +
                " </span><span style=\"color: #ff0000;\">NEW!&nbsp;</span>&nbsp;Лямки с внутренней стороны куртки, для переноски пуховика за плечами<br>\n" +
                " <span style=\"color: #ff0000;\">NEW!&nbsp;</span>&nbsp;На 30% больше пуха<br>\n" +
                " <span style=\"color: #ff0000;\">NEW!</span>&nbsp;&nbsp;Новый узор под клапанами нижних карманов<br>\n" +
                " &nbsp; &nbsp;&nbsp;<span style=\"color: #4e4e4e;\">\n" +
                "<ul>\n" +
                "\t<li>Приталенный крой</li>\n" +
                "\t<li>Изменена форма нижних карманов</li>\n" +
                "\t<li>Шнур регулировки по талии утягивает только область поясницы, что помогает избежать замятие ткани в передней части пуховика.</li>\n" +
                "\t<li>Кожаная фурнитура черного цвета на центральном и боковых замках с выдавленной надписью \"YAKUTIA\"</li>\n" +
                "\t<li>На петлю-вешалку нанесен орнамент</li>\n" +
                "\t<li>На всех пуговицах изображен логотип серии \"YAKUTIA\"</li>\n" +
                "\t<li>Вышивка в виде орнамента расположена: в верхней части клапана центрального замка</li>\n" +
                "\t<li>Кожаные вставки со старым гербом Республики Саха (Якутия) на манжетах рукавов</li>\n" +
                "\t<li>Вышивка в виде логотипа «YAKUTIA» на груди и правой лопатке</li>\n" +
                "\t<li>Шнуры регулировки капюшона по лицевой области зафиксированы вдоль центрального клапана</li>\n" +
                "</ul>\n" +
                " </span>"

    /**
     * Held for the life of the object and captured by every click listener that getTag creates.
     */
    private val router: Router

    init {
        router = ReferenceApplication.getInstance().router
    }

    /**
     * цвет_фона
     * цвет_текста
     * вид
     * оглавление
     * контент - контент будет открываться при тапе на тэг
     * */
    fun addTags(context: Context?, layout: TagLayout, tags: List<Tag>? = null) {
        // Returning before removeAllViews means a null context leaves whatever tags are already
        // shown untouched.
        if (context == null) {
            return
        }
        // Clearing first means repeated calls replace tags instead of stacking them, and a null
        // list leaves the layout empty.
        layout.removeAllViews()

        if (tags == null) {
            return
        }

        // Counts only views actually added, since the increment follows addView inside the try.
        // With five tags where the second has a bad color, tags one, three and four are shown and
        // the fifth is ignored.
        var counter = 0
        tags.forEach {
            try {
                // The loop still visits every remaining tag after three are added, but it adds
                // nothing more.
                if (counter < 3) {
                    layout.addView(
                        getTag(context, layout, it)
                    )
                    counter++
                }
            } catch (e: Exception) {
                // The exception is recorded as non-fatal and not rethrown, so the loop goes on
                // with the next tag.
                Crashlytics.getInstance().core.logException(e)
            }
        }
    }

    private fun getTag(
        context: Context,
        layout: TagLayout,
        tag: Tag
    ): View {
        val view: View
        // Image presence alone picks the layout, so an image tag never shows its label, background
        // or text color.
        if (tag.image == null) {
            // Passing the parent with attachToRoot false gives the view layout params from
            // TagLayout while leaving the actual adding to addTags.
            view = LayoutInflater.from(context).inflate(R.layout.view_tag_text, layout, false)
            view.findViewById<TextView>(com.melranor.reference.R.id.textView).text = tag.label
            view.findViewById<TextView>(com.melranor.reference.R.id.textView).background = getDrawable(context, tag)
            // A null textColor keeps the layout's default text color. A malformed string makes
            // Color.parseColor throw, and the exception reaches the catch in addTags.
            tag.textColor?.let {
                    view.findViewById<TextView>(com.melranor.reference.R.id.textView)
                        .setTextColor(Color.parseColor(it))
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_tag_image, layout, false)
            // The Glide request is bound to this view and completes asynchronously, so the image
            // can appear after the view is already in the layout.
            GlideApp.with(view)
                .load(tag.image)
                .into(view.findViewById<ImageView>(com.melranor.reference.R.id.imageView))
        }
        // Tags without content get no listener, so tapping them does nothing here.
        if (tag.content != null) {
            // The listener wraps tag.content in a fragment bundle and has Cicerone's navigateTo
            // push the web content screen on top of the current one.
            view.setOnClickListener {
                router.navigateTo(
                    CiceroneScreens.WebContentScreen(
                        WebContentFragment.fragmentBundle(
                            tag.content
                        )
                    )
                )
            }
        }
        return view
    }

    /**
     * These are sample tags built with positional arguments. The fourth and sixth carry
     * SAMPLE_TAG_HTML as content, so tapping them opens the web screen.
     */
    private fun testTags(): List<Tag> {
        return listOf(
            Tag(
                0, null, "#FF6A6A", "#FFFFFF", TagType.CIRCLE.name, "Скидка -10%", null, null
            ),
            Tag(
                0, null, "#D50E29", "#FFFFFF", TagType.CIRCLE.name, "New", null, null
            ),
            Tag(
                0, null, "#97DA16", "#FFFFFF", TagType.CIRCLE.name, "Спеццена", null, null
            ),
            Tag(
                0,
                null,
                "#FFBF00",
                null,
                TagType.CIRCLE.name,
                "Распродажа",
                SAMPLE_TAG_HTML,
                null
            ),
            Tag(
                0, null, "#F2FAFD", null, TagType.CIRCLE.name, "Под заказ", null, null
            ),
            Tag(
                0, null, "#6BD1D7", "#FFFFFF", TagType.CIRCLE.name, "Самовывоз",
                SAMPLE_TAG_HTML,
                null
            )
        )
    }

    /**
     * A new GradientDrawable is built for every tag, so changing one badge's background cannot
     * affect another.
     */
    private fun getDrawable(context: Context, tag: Tag): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(
            if (tag.backgroundColor == null) {
                // Used when the tag has no backgroundColor, giving every such badge the app's
                // accent icon color.
                ContextCompat.getColor(context, R.color.accent_icon_color)
            } else {
                // Accepts strings such as "#FF6A6A" (RRGGBB) or an eight-digit ARGB form; anything
                // else throws out of getTag.
                Color.parseColor(tag.backgroundColor)
            }
        )
        // The corner radius is the pixel value ValuesUtils.dpToPx returns for 5, converted to the
        // float the drawable expects.
        drawable.cornerRadius = ValuesUtils.dpToPx(5).toFloat()

        return drawable
    }
}
