package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmeto.cytavan.widget.FormItemView;
import com.priralix.hwgame.R;

/**
 * Abstract binding for activity_join_agency with seven Boolean variables. Their setters are
 * implemented by the concrete subclass.
 */
public abstract class ActivityJoinAgencyBinding extends ViewDataBinding {
  @NonNull
  public final FormItemView addressItem;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final ImageView cardBackIcon;

  @NonNull
  public final ImageView cardFrontIcon;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final TextView codeCount;

  @NonNull
  public final FormItemView codeItem;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView extraIcon;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View hireDivider1;

  @NonNull
  public final View hireDivider2;

  @NonNull
  public final View hireDivider3;

  @NonNull
  public final View hireDivider4;

  @NonNull
  public final View hireDivider5;

  @NonNull
  public final FormItemView idItem;

  @NonNull
  public final ImageView idPositive;

  @NonNull
  public final ImageView idReverse;

  @NonNull
  public final FormItemView nameItem;

  @NonNull
  public final FormItemView phoneItem;

  @NonNull
  public final ImageView pickIcon;

  @NonNull
  public final TextView privilegeTip;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final ConstraintLayout scrollViewContainer;

  @NonNull
  public final TextView submitModule;

  @NonNull
  public final FormItemView wxItem;

  /**
   * Boxed Booleans, so each stays null until set. The setters also accept null.
   */
  @Bindable
  protected Boolean clearVisible;

  @Bindable
  protected Boolean submitReady;

  @Bindable
  protected Boolean pickImageVisible;

  @Bindable
  protected Boolean formEnabled;

  @Bindable
  protected Boolean formEditable;

  @Bindable
  protected Boolean formExpanded;

  @Bindable
  protected Boolean formSelected;

  /**
   * Parameters are grouped by type (form items, images, layout, texts, dividers) and do not follow
   * field order. Many neighbours share a type, so a swap compiles but wires the wrong view.
   */
  protected ActivityJoinAgencyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FormItemView addressItem, FormItemView codeItem, FormItemView idItem, FormItemView nameItem,
      FormItemView phoneItem, FormItemView wxItem, ImageView avatarIcon, ImageView cardBackIcon,
      ImageView cardFrontIcon, ImageView clearIcon, ImageView closeIcon, ImageView helpIcon,
      ImageView idPositive, ImageView idReverse, ImageView pickIcon, ImageView scanIcon,
      ImageView extraIcon, ConstraintLayout scrollViewContainer, TextView codeCount,
      TextView hintText, TextView privilegeTip, TextView submitModule, TextView extraText,
      View hireDivider1, View hireDivider2, View hireDivider3, View hireDivider4, View hireDivider5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressItem = addressItem;
    this.avatarIcon = avatarIcon;
    this.cardBackIcon = cardBackIcon;
    this.cardFrontIcon = cardFrontIcon;
    this.clearIcon = clearIcon;
    this.codeCount = codeCount;
    this.codeItem = codeItem;
    this.closeIcon = closeIcon;
    this.extraIcon = extraIcon;
    this.extraText = extraText;
    this.helpIcon = helpIcon;
    this.hintText = hintText;
    // The five dividers are separate fields, each tied to one view in the layout. They are not
    // indexed.
    this.hireDivider1 = hireDivider1;
    this.hireDivider2 = hireDivider2;
    this.hireDivider3 = hireDivider3;
    this.hireDivider4 = hireDivider4;
    this.hireDivider5 = hireDivider5;
    this.idItem = idItem;
    this.idPositive = idPositive;
    this.idReverse = idReverse;
    this.nameItem = nameItem;
    this.phoneItem = phoneItem;
    this.pickIcon = pickIcon;
    this.privilegeTip = privilegeTip;
    this.scanIcon = scanIcon;
    this.scrollViewContainer = scrollViewContainer;
    this.submitModule = submitModule;
    this.wxItem = wxItem;
  }

  /**
   * These setters are the only way to change the seven variables from outside. Each accepts null.
   */
  public abstract void setClearVisible(@Nullable Boolean clearVisible);

  public abstract void setSubmitReady(@Nullable Boolean submitReady);

  public abstract void setPickImageVisible(@Nullable Boolean pickImageVisible);

  public abstract void setFormEnabled(@Nullable Boolean formEnabled);

  public abstract void setFormEditable(@Nullable Boolean formEditable);

  public abstract void setFormExpanded(@Nullable Boolean formExpanded);

  public abstract void setFormSelected(@Nullable Boolean formSelected);

  @Deprecated
  @NonNull
  public static ActivityJoinAgencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate and bind overload here uses activity_join_agency. A view passed to bind must
    // come from that layout.
    return ViewDataBinding.<ActivityJoinAgencyBinding>inflateInternal(inflater, R.layout.activity_join_agency, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityJoinAgencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityJoinAgencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityJoinAgencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityJoinAgencyBinding>inflateInternal(inflater, R.layout.activity_join_agency, null, false, component);
  }

  @Deprecated
  public static ActivityJoinAgencyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityJoinAgencyBinding)bind(component, view, R.layout.activity_join_agency);
  }

  public static ActivityJoinAgencyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
