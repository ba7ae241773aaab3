/*
 * Shows a form for a new, copied or updated vegetable and fills it from the Vegetable given
 * through newInstance or setVegetable, which must be set before onActivityCreated runs.
 * onCreateView inflates the layout, then onActivityCreated fills the duration and family spinners
 * and makes the image open a picker. When a vegetable is present, onActivityCreated also copies
 * its fields and month flags into the views. A picked image comes back through onActivityResult.
 * It is cropped, handed to the hosting MainActivity and shown scaled in the image view.
 */
package fr.ralmezo.monpotager.view.vegetables;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.util.ImageUtil;
import fr.ralmezo.monpotager.view.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VegetableFormFragment extends Fragment {

    /**
     * Selects the form mode in onActivityCreated: null gives an empty new-vegetable form, an id of
     * 0 gives a copy form and any other id gives an update form.
     */
    private Vegetable vegetable;
    /**
     * Sent with the picker intent and compared in onActivityResult, so results from other requests
     * are ignored.
     */
    protected static final int REQUEST_PICK_VEGETABLE_IMAGE = 120;

    /**
     * Passing null here gives the empty new-vegetable form.
     */
    public static VegetableFormFragment newInstance(final Vegetable vegetable){
        final VegetableFormFragment fragment = new VegetableFormFragment();
        fragment.setVegetable(vegetable);
        return fragment;
    }

    public void setVegetable(final Vegetable vegetable){
        this.vegetable = vegetable;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no options menu items of its own.
        setHasOptionsMenu(false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Duration choices are the strings "1" to "12". Position p holds duration p + 1, which is
        // why the selection below uses getDuration() - 1. For example, a duration of 3 selects
        // position 2.
        final List<String> items = new ArrayList<>();
        for (int i = 1; i <=12; i++){
            items.add(Integer.toString(i));
        }
        // Relies on onCreateView having returned the inflated layout. When it returned null for a
        // missing container, getView() is null here.
        final ArrayAdapter<String> durationAdapter  = new ArrayAdapter<>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, items);
        final Spinner durationSpinner = (Spinner) getView().findViewById(R.id.new_vegetable_duration);
        durationAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(durationAdapter);
        // The families come from a string array. Restoring a saved family below works only if its
        // string matches one of these entries exactly.
        final ArrayAdapter<String> familyAdapter  = new ArrayAdapter<>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.new_vegetable_families));
        familyAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        final Spinner familySpinner = (Spinner) getView().findViewById(R.id.new_vegetable_family);
        familySpinner.setAdapter(familyAdapter);
        final ImageView imageView = (ImageView) getView().findViewById(R.id.new_vegetable_image);
        imageView.setClickable(true);
        // Tapping the image opens a chooser for any image content. Because the fragment's own
        // startActivityForResult is used, the pick is delivered to this fragment's
        // onActivityResult.
        imageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {
                final Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.new_vegetable_select_picture)), REQUEST_PICK_VEGETABLE_IMAGE);
            }
        });
        // Shows exactly one action. With no vegetable, update and copy are hidden, leaving new.
        // With id 0, new and update are hidden, leaving copy. Otherwise new and copy are hidden,
        // leaving update.
        if(vegetable == null){
            getView().findViewById(R.id.vegetable_form_update).setVisibility(View.GONE);
            getView().findViewById(R.id.vegetable_form_copy).setVisibility(View.GONE);
        }else {
            getView().findViewById(R.id.vegetable_form_new).setVisibility(View.GONE);
            if(vegetable.getId() == 0){
                getView().findViewById(R.id.vegetable_form_update).setVisibility(View.GONE);
            }else {
                getView().findViewById(R.id.vegetable_form_copy).setVisibility(View.GONE);
            }
            // The stored image is loaded before the text fields are filled.
            imageView.setImageBitmap(vegetable.getBitmapImage(getActivity(), 100));
            ((EditText) getView().findViewById(R.id.new_vegetable_name)).setText(vegetable.getName());
            ((EditText) getView().findViewById(R.id.new_vegetable_varieties)).setText(vegetable.getVarieties());
            ((EditText) getView().findViewById(R.id.new_vegetable_width)).setText(Integer.toString(vegetable.getWidth()));
            ((EditText) getView().findViewById(R.id.new_vegetable_height)).setText(Integer.toString(vegetable.getHeight()));
            ((EditText) getView().findViewById(R.id.new_vegetable_description)).setText(vegetable.getDesc());
            ((EditText) getView().findViewById(R.id.new_vegetable_tip)).setText(vegetable.getTip());
            ((EditText) getView().findViewById(R.id.new_vegetable_seed_instruction)).setText(vegetable.getSeedInstructions());
            ((EditText) getView().findViewById(R.id.new_vegetable_harvest_instruction)).setText(vegetable.getHarvestInstructions());
            ((Spinner) getView().findViewById(R.id.new_vegetable_exposure)).setSelection(vegetable.getExposure() -1);
            ((Spinner) getView().findViewById(R.id.new_vegetable_duration)).setSelection(vegetable.getDuration() - 1);
            // A null family skips the lookup and leaves the spinner on its layout default.
            if (vegetable.getFamily() != null) {
                familySpinner.setSelection(familyAdapter.getPosition(vegetable.getFamily()));
            }
            // Months are numbered 1 for January through 12 for December. Boxes are looked up
            // through the activity, which holds this fragment's attached view. They are only ever
            // checked, never cleared, so months without a flag keep the layout's initial state.
            if(vegetable.isSeedPossible(1))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_january)).setChecked(true);
            if(vegetable.isSeedPossible(2))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_february)).setChecked(true);
            if(vegetable.isSeedPossible(3))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_march)).setChecked(true);
            if(vegetable.isSeedPossible(4))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_april)).setChecked(true);
            if(vegetable.isSeedPossible(5))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_mai)).setChecked(true);
            if(vegetable.isSeedPossible(6))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_june)).setChecked(true);
            if(vegetable.isSeedPossible(7))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_july)).setChecked(true);
            if(vegetable.isSeedPossible(8))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_august)).setChecked(true);
            if(vegetable.isSeedPossible(9))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_september)).setChecked(true);
            if(vegetable.isSeedPossible(10))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_october)).setChecked(true);
            if(vegetable.isSeedPossible(11))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_november)).setChecked(true);
            if(vegetable.isSeedPossible(12))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_seed_december)).setChecked(true);
            // Planting months use the same 1 to 12 mapping as the seeding boxes above.
            if(vegetable.isPlantPossible(1))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_january)).setChecked(true);
            if(vegetable.isPlantPossible(2))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_february)).setChecked(true);
            if(vegetable.isPlantPossible(3))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_march)).setChecked(true);
            if(vegetable.isPlantPossible(4))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_april)).setChecked(true);
            if(vegetable.isPlantPossible(5))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_mai)).setChecked(true);
            if(vegetable.isPlantPossible(6))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_june)).setChecked(true);
            if(vegetable.isPlantPossible(7))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_july)).setChecked(true);
            if(vegetable.isPlantPossible(8))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_august)).setChecked(true);
            if(vegetable.isPlantPossible(9))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_september)).setChecked(true);
            if(vegetable.isPlantPossible(10))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_october)).setChecked(true);
            if(vegetable.isPlantPossible(11))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_november)).setChecked(true);
            if(vegetable.isPlantPossible(12))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_plant_december)).setChecked(true);
            // Harvest months use the same 1 to 12 mapping.
            if(vegetable.isHarvestPossible(1))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_january)).setChecked(true);
            if(vegetable.isHarvestPossible(2))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_february)).setChecked(true);
            if(vegetable.isHarvestPossible(3))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_march)).setChecked(true);
            if(vegetable.isHarvestPossible(4))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_april)).setChecked(true);
            if(vegetable.isHarvestPossible(5))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_mai)).setChecked(true);
            if(vegetable.isHarvestPossible(6))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_june)).setChecked(true);
            if(vegetable.isHarvestPossible(7))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_july)).setChecked(true);
            if(vegetable.isHarvestPossible(8))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_august)).setChecked(true);
            if(vegetable.isHarvestPossible(9))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_september)).setChecked(true);
            if(vegetable.isHarvestPossible(10))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_october)).setChecked(true);
            if(vegetable.isHarvestPossible(11))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_november)).setChecked(true);
            if(vegetable.isHarvestPossible(12))
                ((CheckBox) getActivity().findViewById(R.id.new_vegetable_harvest_december)).setChecked(true);
        }

    }

    /**
     * Scales the bitmap to a square whose side is the image view's maximum width. For example, a
     * max width of 200 turns a 400x400 thumbnail into a 200x200 image.
     */
    private void setScaledBitmap(final Bitmap bitmap){
        final ImageView imageView = (ImageView) getView().findViewById(R.id.new_vegetable_image);
        final int side = imageView.getMaxWidth();
        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, side, side, true));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled or failed pick returns here, so data is only read on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_VEGETABLE_IMAGE) {
            final Uri imageUri = data.getData();
            try {
                // Loads the full picked bitmap through the content resolver and center-crops it to
                // 400x400. The host activity must be a MainActivity, or the cast on the next line
                // fails.
                final Bitmap thumb = ImageUtil.scaleCenterCrop(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri), 400, 400);
                ((MainActivity) getActivity()).setVegImage(thumb);
                // The 400x400 crop goes to the activity, and only the displayed copy is scaled
                // down.
                setScaledBitmap(thumb);
            }catch (final IOException ie){
                ie.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no view. The lookups in onActivityCreated then have
        // nothing to search.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_vegetable_new,container, false);
    }

}
