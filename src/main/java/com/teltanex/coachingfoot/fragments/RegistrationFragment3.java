/*
 * Runs the third page of a registration ViewPager, which collects birthday, sex, country and, for
 * Tunisia, a city. onCreateView wires the views and fills them from values already held by the
 * shared CFManager. The register button checks the input, writes it back to the manager, marks
 * this part complete and moves to page 3. onActivityCreated runs after onCreateView and relies on
 * its viewPager: it sends the back key to page 1 and hides the keyboard when page 2 is selected.
 * Date picker results come back through onDateSet, which writes a yyyy-MM-dd date into the
 * birthday field.
 */
package com.teltanex.coachingfoot.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dd.morphingbutton.MorphingButton;
import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.models.Country;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment3 extends Fragment implements DatePickerDialog.OnDateSetListener
{
	/**
	 * Used as the XLog tag when a country is picked.
	 */
	String Tag = "RegistrationFragment3";
	private CanBlockViewpager viewPager;
	private CFManager mManager;
	public TextView birthday, country;
	private CountryPicker picker;
	/**
	 * Starts as Tunisia in onCreateView and is later replaced only by non-null values, so it is
	 * never null once the view exists.
	 */
	private Country selectedCountry;
	private IndeterminateProgressButton btn_register;
	public Spinner sex;
	public SearchableSpinner ville;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The root view must be focusable and hold focus, or its key listener would not receive
		// the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Only the key-down of back is consumed, moving to page 1 instead of letting
					// the activity handle it; every other event returns false.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						viewPager.setCurrentItem(1, true);
						return true;
					}
				}
				return false;
			}
		});
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Index 2 is this fragment's page, so the keyboard is hidden whenever the user
				// arrives here.
				if (position == 2)
				{
					mManager.showSoftwareKeyboard(getActivity(), false);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.registration_fragment3, container, false);
		
        // The manager is a shared instance, so values stored here are still there when the
        // fragment is rebuilt or another registration page reads them.
        mManager = CFManager.getInstance(getActivity());
		
		birthday = (TextView) v.findViewById(R.id.input_birthday);
		sex = (Spinner) v.findViewById(R.id.input_sex);
		country = (TextView) v.findViewById(R.id.input_country);
        ville = (SearchableSpinner) v.findViewById(R.id.input_ville);
		
		// The pager belongs to the activity's layout, not this fragment's, so it is looked up
		// through getActivity().
		viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);
		btn_register = (IndeterminateProgressButton) v.findViewById(R.id.btn_connexion);
		
		birthday.setTypeface(CFFonts.getOpenSansRegular());
		country.setTypeface(CFFonts.getOpenSansRegular());
        ville.setTitle(getString(R.string.hint_ville));
        ville.setPositiveButton(getString(R.string.fermer));
		
		// Text alignment follows the manager's language mode: right when French mode is off, left
		// when it is on.
		if (!mManager.isFrenchMode())
		{
			birthday.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			country.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
		else
		{
			birthday.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			country.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		
		
		// The restore step selects index 0 for "male" and index 1 otherwise, and the register
		// button maps the item equal to sex_male to "male". This array's first entry must
		// therefore be that string for values to round-trip.
		final String[] arraySex = getResources().getStringArray(R.array.sex);
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(getActivity(), R.layout.row_spinner_sex, arraySex)
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View v = super.getView(position, convertView, parent);
						Typeface externalFont = CFFonts.getOpenSansRegular();
						((TextView) v).setTypeface(externalFont);
						
						// Each time a row view is built, the spinner's own gravity is set to match
						// the language mode.
						if (!mManager.isFrenchMode())
						{
							sex.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						}
						else
						{
							sex.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						}
						return v;
					}
					
					@Override
					public View getDropDownView(int position, View convertView, ViewGroup parent)
					{
						
						View v = super.getDropDownView(position, convertView, parent);
						Typeface externalFont = CFFonts.getOpenSansRegular();
						((TextView) v).setTypeface(externalFont);
						return v;
					}
				};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sex.setAdapter(adapter);
		
		
		// Restore matches this list case-insensitively and keeps the last match, because the loop
		// does not break. If nothing matches, cityPos stays 0 and the first city is selected.
		final String[] list_ville = getResources().getStringArray(R.array.villes_tunisia);
		ArrayAdapter<String> villeAdapter =
				new ArrayAdapter<String>(getActivity(), R.layout.row_spinner_sex, list_ville)
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View v = super.getView(position, convertView, parent);
						Typeface externalFont = CFFonts.getOpenSansRegular();
						((TextView) v).setTypeface(externalFont);
						return v;
					}
					
					@Override
					public View getDropDownView(int position, View convertView, ViewGroup parent)
					{
						View v = super.getDropDownView(position, convertView, parent);
						Typeface externalFont = CFFonts.getOpenSansRegular();
						((TextView) v).setTypeface(externalFont);
						// The city spinner's gravity is set here, when dropdown rows are built,
						// not in getView.
						if (!mManager.isFrenchMode())
						{
							ville.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						}
						else
						{
							ville.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						}
						return v;
					}
				};
        
        ville.setAdapter(villeAdapter);
		
		// Tunisia is the default. A country already held by the manager replaces it in the
		// restore step below.
		country.setText(getString(R.string.tunisia));
		// Uses the localized Tunisia name and code, so later comparisons against R.string.tunisia
		// succeed for this default.
		selectedCountry = new Country(getString(R.string.tunisia), getString(R.string.tunisia_code));
		
		// If data are already entered , restore them.
		if (mManager.getRegistrationBirthday() != null)
		{
			birthday.setText(mManager.getRegistrationBirthday());
		}
		if (mManager.getRegistrationSex() != null)
		{
			if (mManager.getRegistrationSex().equalsIgnoreCase("male"))
			{
				sex.setSelection(0);
			}
			else
			{
				sex.setSelection(1);
			}
		}
		if (mManager.getRegistrationCountry() != null)
		{
			selectedCountry = mManager.getRegistrationCountry();
            country.setText(mManager.getRegistrationCountry().getName());
            // The city spinner is shown only when the restored country name equals the localized
            // Tunisia string. With no restored country, it keeps the visibility set in the layout.
            ville.setVisibility(getString(R.string.tunisia).equals(selectedCountry.getName()) ? View.VISIBLE : View.GONE);
		}
        if (mManager.getRegistrationCity() != null)
        {
            int cityPos = 0;
            for (int i = 0; i < list_ville.length; i++)
            {
                if (mManager.getRegistrationCity().equalsIgnoreCase(list_ville[i]))
                {
                    cityPos = i;
                }
            }
            ville.setSelection(cityPos);
        }
        
        
        // on click date Picker
		birthday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showDatePicker();
			}
		});
		
		
		// create object of country picker
		try
		{
			// The picker's country list comes from a JSON asset parsed here and passed to the
			// picker together with the font.
			JSONObject reader = new JSONObject(mManager.loadJSONFromAsset("json/country.json"));
			picker = CountryPicker.newInstance(getString(R.string.hint_country), reader, CFFonts.getOpenSansRegular());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// on click country Picker
		country.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_PICKER");
				
			}
		});
		
		// implementing listeners
		picker.setListener(new CountryPickerListener()
		{
			@Override
			public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID)
			{
				picker.dismiss();
				XLog.Log.e(Tag, name + " / " + code);
				
				// The picker reports a name, which is compared with the localized Tunisia string
				// to decide whether the city spinner is shown.
				if (!name.equals(getString(R.string.tunisia)))
				{
                    ville.setVisibility(View.GONE);
                    
				}
				else
				{
                    ville.setVisibility(View.VISIBLE);
                    
				}
				
				selectedCountry = new Country(name, code);
				country.setText(selectedCountry.getName());
			}
		});
		
		
		// A duration of 0 puts the button straight into its final shape with no visible animation.
		morphToInitial(btn_register, 0);
		btn_register.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String birthDate = birthday.getText().toString();
                // The city is read even when its spinner is hidden, so a non-Tunisian country
                // still stores whichever city is selected.
                String strCity  = ville.getSelectedItem().toString();
				String strSex;
				
				// Any selection whose text differs from the localized male label is stored as
				// "female".
				if (sex.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.sex_male)))
				{
					strSex = "male";
				}
				else
				{
					strSex = "female";
				}
				
				
				// A date written by onDateSet always contains "-", so the field only passes this
				// check once it holds text in that form, such as a picked or restored date.
				if (birthDate.contains("-") && selectedCountry != null)
				{
					
					mManager.setRegistrationBirthday(birthDate);
					mManager.setRegistrationSex(strSex);
					mManager.setRegistrationCountry(selectedCountry);
                    mManager.setRegistrationCity(strCity);
					// Values are saved before the page change, so page 3 and any rebuilt pages see
					// them.
					mManager.setRegistrationPart_3_complete(true);
					
					viewPager.setCurrentItem(3, true);
				}
				else
				{
					Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();

				}
				
			}
		});
		
		KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener()
		{
			@Override
			public void onVisibilityChanged(boolean isOpen)
			{
				// The register button is hidden while the soft keyboard is open and shown again
				// when it closes.
				if (isOpen)
				{
					btn_register.setVisibility(View.GONE);
				}
				else
				{
					btn_register.setVisibility(View.VISIBLE);
				}
			}
		});
		return v;
	}
	
	private void morphToInitial(final IndeterminateProgressButton btn, int duration)
	{
		
		
		// The corner radius equals the height, so the button's ends are fully rounded.
		MorphingButton.Params circle = MorphingButton.Params.create().duration(duration)
				.cornerRadius((int) getResources().getDimension(R.dimen.mb_height_45))
				.width((int) getResources().getDimension(R.dimen.mb_width_200_login))
				.height((int) getResources().getDimension(R.dimen.mb_height_45))
				.color(ContextCompat.getColor(getActivity(), R.color.redOrange))
				.text(String.valueOf(getText(R.string.btn_next)))
				.colorPressed(ContextCompat.getColor(getActivity(), R.color.redOrangePressed));
		btn.setTypeface(CFFonts.getOpenSansSemiBold());
		btn.morph(circle);
	}
	
	private void showDatePicker()
	{
		
		// The dialog opens on today's date minus ten years. For example, 15 June of a year Y opens
		// on 15 June of Y-10.
		Calendar calendar = Calendar.getInstance(Locale.FRANCE);
		
		DatePickerDialog dpd = DatePickerDialog.newInstance(RegistrationFragment3.this, calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dpd.setThemeDark(false);
		dpd.vibrate(true);
		dpd.dismissOnPause(true);
		dpd.showYearPickerFirst(true);
		dpd.setAccentColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
		dpd.setTitle(getString(R.string.hint_birthday));
		
		Calendar max = Calendar.getInstance(Locale.FRANCE);
		max.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 10);
		max.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		max.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		// The max date is the same day ten years back, so later birth dates cannot be picked.
		dpd.setMaxDate(max);
		
		// This dialog uses the activity's framework fragment manager, while the country picker
		// uses the support one.
		dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
		
	}
	
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based, hence +1, and the numbers are not padded. For example, year
		// 2000, month 2, day 5 builds "2000-3-5", which the parse-and-format step turns into
		// "2000-03-05". If parsing throws, the unpadded string is kept.
		String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
		
		try
		{
			Date date1 = format.parse(date);
			date = format.format(date1);
			System.out.println("DATE" + date1);
			System.out.println("Formated" + format.format(date1));
			
		}
		catch (Exception e)
		{
			System.out.println("Excep" + e);
			
		}
		birthday.setText(date);
	}
	
}
