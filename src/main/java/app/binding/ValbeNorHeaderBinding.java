package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.kkcommon.widget.FixImageView;
import com.priralix.hwgame.R;

/**
 * Abstract data binding base for sk_pk_match_header. The constructor does no null checks and
 * assigns whatever views the subclass passes. The subclass also supplies setMatchStarted.
 */
public abstract class ValbeNorHeaderBinding extends ViewDataBinding {
  /**
   * The only bound variable. It is written through the abstract setter.
   */
  @Bindable
  protected boolean mMatchStarted;

  @NonNull
  public final ConstraintLayout bg;

  @NonNull
  public final CommonAvatarView avatarView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final FixImageView fixImage;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView scoreOne;

  @NonNull
  public final TextView scoreTwo;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView streakText;

  @NonNull
  public final TextView titleOne;

  @NonNull
  public final TextView titleTwo;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View vLine;

  protected ValbeNorHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bg, CommonAvatarView avatarView, ImageView bgImage, ImageView iconImage,
      FixImageView fixImage, LinearLayout leftLayout, LinearLayout rightLayout, TextView scoreOne,
      TextView scoreTwo, TextView startTime, TextView state, TextView stateText,
      TextView streakText, TextView titleOne, TextView titleTwo, TextView hintText, View vLine) {
    // _localFieldCount is passed through to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.avatarView = avatarView;
    this.bgImage = bgImage;
    this.iconImage = iconImage;
    this.fixImage = fixImage;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.scoreOne = scoreOne;
    this.scoreTwo = scoreTwo;
    this.startTime = startTime;
    this.state = state;
    this.stateText = stateText;
    this.streakText = streakText;
    this.titleOne = titleOne;
    this.titleTwo = titleTwo;
    this.hintText = hintText;
    this.vLine = vLine;
  }

  public abstract void setMatchStarted(boolean matchStarted);

  /**
   * The deprecated overloads take an explicit component. The non-deprecated ones pass
   * DataBindingUtil.getDefaultComponent() into them.
   */
  @Deprecated
  public static ValbeNorHeaderBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so view must be the root of sk_pk_match_header.
    return (ValbeNorHeaderBinding)ViewDataBinding.bind(component, view, R.layout.sk_pk_match_header);
  }

  public static ValbeNorHeaderBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ValbeNorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unlike the view bindings, this path lets inflateInternal attach to parent, with no separate
    // addView call.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ValbeNorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (ValbeNorHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.sk_pk_match_header, parent, attachToParent, component);
  }

  @NonNull
  public static ValbeNorHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ValbeNorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and without attaching, so the root gets no layout params from
    // a parent.
    return (ValbeNorHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.sk_pk_match_header, null, false, component);
  }
}
