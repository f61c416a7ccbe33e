/*
 * Shows a grid of picture choices. The grid is filled by a PictureChooseAdapter that is built in
 * onCreateView from a fixed list of twenty entries.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.adapter.PictureChooseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：图片选择 Fragment
 */
public class PictureChooseFragment extends BaseFragment {

  private GridView picGridView;
  private PictureChooseAdapter mChooseAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View withFragmentRootView = inflater.inflate(R.layout.picture_choose_fragment, container, false);
    picGridView = (GridView) withFragmentRootView.findViewById(R.id.picGridView);
    // Twenty empty strings give the grid twenty cells; what each cell shows is left to the
    // adapter.
    List<String> list = new ArrayList<String>();
    for (int i = 0; i < 20; i++) {
      list.add("");
    }
    mChooseAdapter = new PictureChooseAdapter(context, list);
    picGridView.setAdapter(mChooseAdapter);
    return withFragmentRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

}
