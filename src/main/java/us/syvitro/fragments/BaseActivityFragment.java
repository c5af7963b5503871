/*
 * Base fragment that inflates its view through createView, hands the new view to onViewReady, and
 * then gives subclasses the host activity through onActivityReady. The activity is cached on the
 * first of onViewCreated or onActivityCreated that finds one attached. Because onViewReady runs
 * first, subclasses can rely on their view fields in onActivityReady. releaseViews runs when the
 * view is torn down.
 */
package us.syvitro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseActivityFragment extends Fragment {
    protected View rootView;
    public AppCompatActivity activity;
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {return createView(inflater, container);}
    /**
     * rootView and onViewReady come before cacheActivity, so view lookups made by subclasses
     * already exist when onActivityReady fires.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {rootView = view;onViewReady(view, savedInstanceState);cacheActivity();}


    /* lifecycle */
    @Override public void onAttach(Context context) {super.onAttach(context);}
    /**
     * super runs first, then subclasses drop their view references; rootView itself keeps pointing
     * at the old view.
     */
    @Override public void onDestroyView() {super.onDestroyView();releaseViews();}
    /**
     * Clearing the cached activity lets cacheActivity treat the next attach as new.
     */
    @Override public void onDestroy() {super.onDestroy();activity = null;}
    /**
     * cacheActivity runs from both onViewCreated and onActivityCreated; whichever comes first with
     * an attached activity fires onActivityReady, and only once per fragment lifetime.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {super.onActivityCreated(savedInstanceState);cacheActivity();}

    // caches the host activity once and notifies subclasses
    private void cacheActivity() { if (getActivity() != null && activity == null) {activity = (AppCompatActivity) getActivity();onActivityReady(activity);}}

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);
    protected abstract void onViewReady(View view, Bundle savedInstanceState);
    protected abstract void releaseViews();
    /**
     * Called with a non-null activity after onViewReady has run.
     */
    protected abstract void onActivityReady(AppCompatActivity activity);
}
