/*
 * Binds SentenceBundle items into phrase rows that show a title and formatted content. When the
 * picture renderer is enabled the content goes through it with inline pictures; otherwise the
 * formatted text is set directly.
 */
package com.evrovan.translator.translate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.bean.SentenceBundle;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.text.TextFormatter;
import com.evrovan.translator.widgets.DirectListAdapter;
import com.evrovan.translator.translate.worddetail.PicSpanRenderer;

public class UsualPhraseAdapter extends DirectListAdapter<SentenceBundle> {

  private Activity activity;

  /**
   * Converted once per adapter through the application context: 20 dp on the sides, 15 dp on top
   * and bottom.
   */
  private int sidePadding =
      DensityUtils.dpToPx(SogouApplication.getInstance(), 20);

  private int topBottomPadding = DensityUtils.dpToPx(SogouApplication.getInstance(), 15);

  private TextFormatter formatter;

  private PicSpanRenderer picRenderer;

  public UsualPhraseAdapter(Activity activity) {
    this.activity = activity;
    formatter = new TextFormatter();
  }

  public void setPicRenderer(PicSpanRenderer picRenderer) {
    this.picRenderer = picRenderer;
  }

  @Override protected View createView(Context context, ViewGroup parent) {
    // Inflates against the parent without attaching, leaving the list to add the row itself.
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.usual_layout, parent, false);
  }

  /**
   * setPicRenderer must be called before binding, because picRenderer is dereferenced
   * here.
   */
  @Override protected void bindView(View view, int position) {
    SentenceBundle bundle = items.get(position);
    TextView titleView = (TextView) view.findViewById(R.id.usual_title_view);
    TextView contentView = (TextView) view.findViewById(R.id.usual_content_view);
    titleView.setText(bundle.getTitle());
    contentView.setText(bundle.getJoinedText());
    if (picRenderer.isEnabled()) {
      picRenderer.setTextWithPics(contentView, formatter.format(
          bundle.getJoinedText()), activity);
    } else {
      contentView.setText(
          formatter.format(bundle.getJoinedText()));
    }
    // Only the last row gets bottom padding, so between rows the gap is a single 15 dp top padding
    // and the list ends with 15 dp below.
    if (position == items.size() - 1) {
      view.setPadding(sidePadding, topBottomPadding, sidePadding, topBottomPadding);
    } else {
      view.setPadding(sidePadding, topBottomPadding, sidePadding, 0);
    }
  }
}
