/*
 * Connects the view fields of NewProcedureCheckoutFragment to the views of an inflated checkout
 * layout through ButterKnife. The constructor looks up each resource id under the given root and
 * assigns the result. It fails at once if a view is missing or has the wrong class. unbind later
 * sets the same fields to null and drops the fragment reference, and it may run only once per
 * binding.
 */
package com.melranor.screens.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.melranor8166.app.R;

public class NewProcedureCheckoutFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value afterwards marks the binding as cleared,
   * and unbind checks it to refuse a second call.
   */
  private NewProcedureCheckoutFragment target;

  /**
   * Marked for the UI thread because it touches views; source must be the root that contains every
   * id looked up below.
   */
  @UiThread
  public NewProcedureCheckoutFragment_ViewBinding(NewProcedureCheckoutFragment target,
      View source) {
    // Kept only so that unbind can reach the same fragment later.
    this.target = target;

    // Plain View fields use findRequiredView, which throws IllegalStateException when the id is
    // not found under source; the quoted text names the field in that message.
    target.regionCard = Utils.findRequiredView(source, R.id.region_card, "field 'regionCard'");
    // The AsType variant also casts the found view to the given class and throws if the view is of
    // another type.
    target.cityTextView = Utils.findRequiredViewAsType(source, R.id.city_text_view, "field 'cityTextView'", TextView.class);
    target.deliveryCard = Utils.findRequiredView(source, R.id.delivery_card, "field 'deliveryCard'");
    target.staticFieldsLayout = Utils.findRequiredViewAsType(source, R.id.static_fields_linear_layout, "field 'staticFieldsLayout'", LinearLayout.class);
    target.deliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_text_view, "field 'deliveryTextView'", TextView.class);
    target.paymentCard = Utils.findRequiredView(source, R.id.payment_card, "field 'paymentCard'");
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.payment_text_view, "field 'paymentTextView'", TextView.class);
    target.checkoutButton = Utils.findRequiredViewAsType(source, R.id.checkout_button, "field 'checkoutButton'", Button.class);
    // The Google Pay button is bound as a RelativeLayout, so the layout must declare a
    // RelativeLayout, or a subclass of it, under that id.
    target.googlePayButton = Utils.findRequiredViewAsType(source, R.id.google_pay_button, "field 'googlePayButton'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView2, "field 'scrollView'", ScrollView.class);
    target.agreeTextView = Utils.findRequiredViewAsType(source, R.id.agree_text_view, "field 'agreeTextView'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.big_view, "field 'view'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", ProgressBar.class);
    target.methodFieldsLayout = Utils.findRequiredViewAsType(source, R.id.methods_fields_linear_layout, "field 'methodFieldsLayout'", LinearLayout.class);
    target.cardCard = Utils.findRequiredView(source, R.id.card_card, "field 'cardCard'");
    target.cardTextView = Utils.findRequiredViewAsType(source, R.id.card_text_view, "field 'cardTextView'", TextView.class);
    target.codeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.code_text_input_layout, "field 'codeTextInputLayout'", TextInputLayout.class);
    target.bonusCard = Utils.findRequiredView(source, R.id.bonus_card, "field 'bonusCard'");
    target.bonusTextInputLayout = Utils.findRequiredViewAsType(source, R.id.bonus_tv_2, "field 'bonusTextInputLayout'", TextInputLayout.class);
    target.bonusSwitch = Utils.findRequiredViewAsType(source, R.id.bonus_toggle, "field 'bonusSwitch'", Switch.class);
    // The summary fields map to numbered ids rather than descriptive ones, so a renamed id in the
    // layout must also be changed here.
    target.itemsCountTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_1, "field 'itemsCountTextView'", TextView.class);
    target.interSumTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_4, "field 'interSumTextView'", TextView.class);
    target.delivSumTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_6, "field 'delivSumTextView'", TextView.class);
    target.bonusTitleTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_7, "field 'bonusTitleTextView'", TextView.class);
    target.bonusSumTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_8, "field 'bonusSumTextView'", TextView.class);
    target.promoTitleTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_11, "field 'promoTitleTextView'", TextView.class);
    target.promoSumTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_12, "field 'promoSumTextView'", TextView.class);
    target.promoTextInputLayout = Utils.findRequiredViewAsType(source, R.id.textInputLayout, "field 'promoTextInputLayout'", TextInputLayout.class);
    target.totalSumTextView = Utils.findRequiredViewAsType(source, R.id.items_tv_10, "field 'totalSumTextView'", TextView.class);
    // The RecyclerView is looked up under the id items_scroll; no adapter is set here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.items_scroll, "field 'recyclerView'", RecyclerView.class);
    target.deliveryHintTextView = Utils.findRequiredViewAsType(source, R.id.delivery_hint_text_view, "field 'deliveryHintTextView'", TextView.class);
    target.paymentHintTextView = Utils.findRequiredViewAsType(source, R.id.payment_hint_text_view, "field 'paymentHintTextView'", TextView.class);
    target.cardHintTextView = Utils.findRequiredViewAsType(source, R.id.card_hint_text_view, "field 'cardHintTextView'", TextView.class);
    // The view at this id must be a Material Components MaterialButton, or the cast fails.
    target.applyButton = Utils.findRequiredViewAsType(source, R.id.applyButton, "field 'applyButton'", MaterialButton.class);
    target.timerImageView = Utils.findRequiredViewAsType(source, R.id.timerImageView, "field 'timerImageView'", ImageView.class);
    target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local so this.target can be cleared before the fields are set
    // to null.
    NewProcedureCheckoutFragment target = this.target;
    // A second call to unbind fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null releases the views while the fragment lives on. This list must
    // match the constructor's assignments one for one, so a field added above also needs a line
    // here.
    target.regionCard = null;
    target.cityTextView = null;
    target.deliveryCard = null;
    target.staticFieldsLayout = null;
    target.deliveryTextView = null;
    target.paymentCard = null;
    target.paymentTextView = null;
    target.checkoutButton = null;
    target.googlePayButton = null;
    target.scrollView = null;
    target.agreeTextView = null;
    target.view = null;
    target.progressView = null;
    target.methodFieldsLayout = null;
    target.cardCard = null;
    target.cardTextView = null;
    target.codeTextInputLayout = null;
    target.bonusCard = null;
    target.bonusTextInputLayout = null;
    target.bonusSwitch = null;
    target.itemsCountTextView = null;
    target.interSumTextView = null;
    target.delivSumTextView = null;
    target.bonusTitleTextView = null;
    target.bonusSumTextView = null;
    target.promoTitleTextView = null;
    target.promoSumTextView = null;
    target.promoTextInputLayout = null;
    target.totalSumTextView = null;
    target.recyclerView = null;
    target.deliveryHintTextView = null;
    target.paymentHintTextView = null;
    target.cardHintTextView = null;
    target.applyButton = null;
    target.timerImageView = null;
    target.timerTextView = null;
  }
}
