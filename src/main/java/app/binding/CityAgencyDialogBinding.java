package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galmeto.bangim.R;

/**
 * Represents an inflated {@link com.priralix.hwgame.R.layout#kk_dialog_city_agency} view.
 */
public final class CityAgencyDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The view for {@link com.galmeto.bangim.R.id#recyclerView}.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Only bind calls this, after the list was found, so recyclerView is never null.
     */
    private CityAgencyDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CityAgencyDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CityAgencyDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is taken from com.priralix.hwgame.R, while the imported R is
        // com.galmeto.bangim.R. Attach is false so that inflate returns the layout root.
        View root = inflater.inflate(com.priralix.hwgame.R.layout.kk_dialog_city_agency, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CityAgencyDialogBinding bind(@NonNull View rootView) {
        // On a missing child view, break out with its id for the error message.
        int id;
        missingId: {
            // This id comes from com.galmeto.bangim.R. It must equal the id that the inflated
            // RecyclerView carries, or bind throws NullPointerException naming it.
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new CityAgencyDialogBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
