/*
 * Builds styled text in segments: each setter on Builder records a pending style, and the next
 * setText or build call appends the current text to one shared SpannableStringBuilder and covers
 * just that stretch with a span for every pending style. applySpans is the only place spans are
 * created, and it resets each style right after placing its span, so styles never carry over into
 * the following segment. A chain therefore runs builder(text), setters, setText(next), more
 * setters, and ends with build.
 */
package com.dalmera.project.utils.appcontext.support;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dalmera.project.utils.appcontext.AppContext;

public class SpanBuilder {
    /**
     * Starts a chain whose first segment is text; nothing is appended until setText or build runs.
     */
    public static Builder builder(@NonNull CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private SpannableStringBuilder builder;
        private CharSequence text;
        /**
         * Span flags for the current segment, reset to SPAN_EXCLUSIVE_EXCLUSIVE after every flush,
         * so text inserted at either edge of a styled stretch does not take its styling.
         */
        private int flags;
        /**
         * Sentinel meaning no colour is set for the foreground, background and quote colours; a
         * colour equal to it is treated as unset and produces no span.
         */
        private int defaultColor = 0x12000000;
        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        private boolean hasLeadingMargin;
        private int firstMargin;
        private int restMargin;
        @ColorInt
        private int quoteColor;
        private boolean bullet;
        private int bulletGapWidth;
        private int bulletColor;
        private float relativeSize;
        private float scaleX;
        private boolean strikethrough;
        private boolean underline;
        private boolean superscript;
        private boolean subscript;
        private boolean bold;
        private boolean italic;
        private boolean boldItalic;
        private String typeface;
        private Layout.Alignment alignment;
        private Bitmap bitmap;
        private boolean hasBitmap;
        private Drawable drawable;
        private boolean hasDrawable;
        private Uri uri;
        private boolean useUri;
        @DrawableRes
        private int resourceId;
        private boolean useResource;
        private ClickableSpan clickSpan;
        private String url;
        private boolean blur;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        private Builder(@NonNull CharSequence text) {
            this.text = text;
            flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = defaultColor;
            backgroundColor = defaultColor;
            quoteColor = defaultColor;
            // -1 marks relative size and horizontal scale as unset, so -1 itself can never be
            // applied as a proportion.
            relativeSize = -1;
            scaleX = -1;
            builder = new SpannableStringBuilder();
        }

        public Builder setText(@NonNull CharSequence text) {
            // Flushes the previous text with its pending styles before replacing it, so styles set
            // before this call belong to the old text. For builder("Hi
            // ").setForegroundColor(red).setText("there"), red covers positions 0 to 3 and "there"
            // starts plain.
            applySpans();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder build() {
            // Each call appends the current text again, so calling build twice repeats the last
            // segment in the returned builder.
            applySpans();
            return builder;
        }

        public Builder setForegroundColor(@ColorInt int alphaArgb) {
            foregroundColor = alphaArgb;
            return this;
        }

        public Builder setRelativeSize(float proportion) {
            // A proportion of 1.5 makes this segment 1.5 times the surrounding text size.
            relativeSize = proportion;
            return this;
        }

        private void applySpans() {
            // start and end bracket only the text appended now, since earlier segments already
            // fill the builder up to start.
            int start = builder.length();
            builder.append(text);
            int end = builder.length();

            if (foregroundColor != defaultColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flags);
                foregroundColor = defaultColor;
            }
            if (backgroundColor != defaultColor) {
                builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
                backgroundColor = defaultColor;
            }
            if (hasLeadingMargin) {
                builder.setSpan(new LeadingMarginSpan.Standard(firstMargin, restMargin), start, end, flags);
                hasLeadingMargin = false;
            }
            if (quoteColor != defaultColor) {
                // Quote and bullet spans use flags 0 instead of the segment flags; both are
                // paragraph-level spans.
                builder.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = defaultColor;
            }
            if (bullet) {
                builder.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
                bullet = false;
            }
            if (relativeSize != -1) {
                builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, flags);
                relativeSize = -1;
            }
            if (scaleX != -1) {
                builder.setSpan(new ScaleXSpan(scaleX), start, end, flags);
                scaleX = -1;
            }
            if (strikethrough) {
                builder.setSpan(new StrikethroughSpan(), start, end, flags);
                strikethrough = false;
            }
            if (underline) {
                builder.setSpan(new UnderlineSpan(), start, end, flags);
                underline = false;
            }
            if (superscript) {
                builder.setSpan(new SuperscriptSpan(), start, end, flags);
                superscript = false;
            }
            if (subscript) {
                builder.setSpan(new SubscriptSpan(), start, end, flags);
                subscript = false;
            }
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
                bold = false;
            }
            if (italic) {
                builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
                italic = false;
            }
            // Bold, italic and bold-italic each add their own StyleSpan, so setting more than one
            // stacks spans over the same stretch.
            if (boldItalic) {
                builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flags);
                boldItalic = false;
            }
            if (typeface != null) {
                builder.setSpan(new TypefaceSpan(typeface), start, end, flags);
                typeface = null;
            }
            if (alignment != null) {
                builder.setSpan(new AlignmentSpan.Standard(alignment), start, end, flags);
                alignment = null;
            }
            // At most one image span is added per segment, chosen in the order bitmap, drawable,
            // URI, resource; only the chosen source is cleared, so any other pending source is
            // applied to the next segment instead.
            if (hasBitmap || hasDrawable || useUri || useResource) {
                if (hasBitmap) {
                    builder.setSpan(new ImageSpan(AppContext.getContext(), bitmap), start, end, flags);
                    bitmap = null;
                    hasBitmap = false;
                } else if (hasDrawable) {
                    builder.setSpan(new ImageSpan(drawable), start, end, flags);
                    drawable = null;
                    hasDrawable = false;
                } else if (useUri) {
                    builder.setSpan(new ImageSpan(AppContext.getContext(), uri), start, end, flags);
                    uri = null;
                    useUri = false;
                } else {
                    builder.setSpan(new ImageSpan(AppContext.getContext(), resourceId), start, end, flags);
                    resourceId = 0;
                    useResource = false;
                }
            }
            if (clickSpan != null) {
                // The caller's ClickableSpan instance is attached as is; setting that same
                // instance on a later segment moves it there, because a span object occupies one
                // range in a Spannable.
                builder.setSpan(clickSpan, start, end, flags);
                clickSpan = null;
            }
            if (url != null) {
                builder.setSpan(new URLSpan(url), start, end, flags);
                url = null;
            }
            if (blur) {
                builder.setSpan(new MaskFilterSpan(
                        new BlurMaskFilter(blurRadius, blurStyle)), start, end, flags);
                blur = false;
            }
            // Restores the default so custom flags last for one segment only.
            flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }
}
