/*
 * Placeholder page for a module that is still being built. It only inflates
 * fragment_feautures_build without attaching it to the container, because the fragment manager
 * attaches the returned view. It has no arguments or state.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ec.telconet.expoguayaquil.ven.R;

/**
 * Página de un módulo que aún está en construcción.
 */
public class FeauturesBuildFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feautures_build, container, false);
    }
}
