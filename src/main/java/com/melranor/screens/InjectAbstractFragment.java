/*
 * Base fragment that inflates the subclass's layout, binds its views with ButterKnife, and applies
 * per-screen toolbar, header image and bottom menu settings each time it starts. Subclasses supply
 * the layout and title and override the boolean hooks to change those settings. Rx subscriptions
 * added to compositeDisposable are cleared when the view is destroyed, while the container itself
 * lives from onCreate on.
 */
package com.melranor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melranor.activity.FragmentControlInterface;
import com.melranor.custom_views.navigation.BottomNavigationControlInterface;
import com.melranor.custom_views.navigation.BottomNavigationInterface;
import com.melranor.utils.BackButtonHandler;

import io.reactivex.disposables.CompositeDisposable;

public abstract class InjectAbstractFragment extends Fragment implements BackButtonHandler, BottomNavigationInterface {

    /**
     * Created in onCreate, so it is null if used before then.
     */
    protected CompositeDisposable compositeDisposable; // MANAGE ALL REQUESTS

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract String getTitle();

    protected boolean updateActionBar(){
        return true;
    }

    protected boolean showHomeInToolbar() {
        return false;
    }

    protected boolean hideBottomNavigationView() {
        return false;
    }

    protected boolean showImage() {
        return false;
    }

    private Unbinder unbinder;

    public InjectAbstractFragment() {
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance, not per view, so it outlives view recreation on the
        // back stack.
        compositeDisposable = new CompositeDisposable();
    }

    @NonNull
    @Override public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutRes(), container, false);
        // Turns on ButterKnife debug logging for every bind in every subclass.
        ButterKnife.setDebug(true);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so toolbar and bottom menu are reapplied when this fragment returns
        // to the front after another screen changed them.
        setActionBar();
        bottomMenuUpdate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds before clearing so no bound view is touched after teardown; clear rather than
        // dispose keeps the container usable for the next view.
        unbinder.unbind();
        compositeDisposable.clear();
    }

    protected void setActionBar() {
        if (!updateActionBar()) {
            return;
        }
        changeImage();
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // A null title hides the action bar completely; an empty string would still show
                // it.
                if (getTitle() == null) {
                    actionBar.setTitle("");
                    actionBar.hide();
                } else {
                    actionBar.setTitle(getTitle());
                    actionBar.show();
                }
                // Both home flags follow the same hook, so the up arrow and home icon are shown or
                // hidden together.
                actionBar.setDisplayHomeAsUpEnabled(showHomeInToolbar());
                actionBar.setDisplayShowHomeEnabled(showHomeInToolbar());
            }
        }
    }

    protected void bottomMenuUpdate() {
        // Does nothing when the host activity does not implement the bottom navigation interface.
        if (getActivity() instanceof BottomNavigationControlInterface) {
            BottomNavigationControlInterface controlInterface = (BottomNavigationControlInterface) getActivity();
            if (hideBottomNavigationView()) {
                controlInterface.hideBottomMenu();
            } else {
                controlInterface.showBottomMenu();
            }
        }
    }

    /**
     * Only sets the text; it neither shows nor hides the bar, and a null title leaves the current
     * text.
     */
    protected void changeTitle() {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null && getTitle() != null) {
                actionBar.setTitle(getTitle());
            }
        }
    }

    /**
     * Runs from setActionBar, so it is skipped when updateActionBar returns false.
     */
    private void changeImage() {
        if (getActivity() instanceof FragmentControlInterface) {
            if (showImage()) {
                ((FragmentControlInterface) getActivity()).onShowImage();
            } else {
                ((FragmentControlInterface) getActivity()).onHideImage();
            }
        }
    }

    /**
     * Returning false lets the host handle back by default.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Derived from the same hook bottomMenuUpdate uses, so both always agree.
     */
    @Override
    public boolean isBottomNavigationVisible() {
        return !hideBottomNavigationView();
    }
}
