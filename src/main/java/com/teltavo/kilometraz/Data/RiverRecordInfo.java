/*
 * Wraps one deserialized RiverRecord and turns its short-named raw fields into values the app
 * shows: distances, coordinates, a translated name, a title with a parameter line and an icon
 * resource, and the first photo or schema image. The display values all come from
 * getTitleOrParams. It starts from the translated name, an empty params string and the generic
 * icon, lets a switch on the numeric type and the subtype list override them, and then appends a
 * danger note. AddRiverLocation and AddObtiznost add comma-separated fragments to the params.
 * GetTitle, GetParams and GetIconId each rebuild the whole result, so each call repeats every
 * Context lookup.
 */
package com.teltavo.kilometraz.Data;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.teltavo.kilometraz.JsonData.RiverRecord;
import com.teltavo.kilometraz.JsonData.RiverRecordPhoto;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.TranslateManager;
import com.teltavo.kilometraz.System.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization also writes the non-transient mRiverRecord, so RiverRecord must be
 * serializable or writing throws NotSerializableException.
 */
public class RiverRecordInfo implements Serializable
{
	/**
	 * Nothing in this class reads or writes this value; callers assign and use it.
	 */
	public int Position;
	/**
	 * Starts at 0 and is never changed here; callers fill it in.
	 */
	public Float DistanceBefore = 0.0f;
	
	/**
	 * Builds a record from a river axis point. The type is always set to type_JineMistoUsek. No
	 * subtypes are set, which is fine for that type because its branch never reads SubType().
	 */
	public RiverRecordInfo(RiverAxisPointInfo aPointInfo, int id, String nazev)
	{
		// StartDistance and EndDistance fall back to this d whenever sd and ed are null.
		mRiverRecord = new RiverRecord();
		mRiverRecord.i = id;
		mRiverRecord.g1 = aPointInfo.GPSLat();
		mRiverRecord.g2 = aPointInfo.GPSLng();
		mRiverRecord.d = aPointInfo.Distance();
		mRiverRecord.t = type_JineMistoUsek;
		mRiverRecord.n = nazev;
	}

	public RiverRecordInfo(RiverRecord aRiverRecord)
	{
        // Keeps the reference rather than a copy, so later changes to the record show through this
        // wrapper and through getDirectRiverRecord.
        mRiverRecord = aRiverRecord;
    }

    /**
     * Backing record that every accessor reads; a constructor sets it once and nothing replaces
     * it.
     */
    private RiverRecord mRiverRecord;
    public RiverRecord getDirectRiverRecord() { return mRiverRecord; }

    public Integer Id() { return mRiverRecord.i; }

	public int Type() { return mRiverRecord.t; }

    public ArrayList<Integer> SubType() { return mRiverRecord.st; }

	public Float Distance()
	{
        return mRiverRecord.d;
	}

	/**
	 * With sd null a point record starts where it lies, so it acts as a zero-length range.
	 */
	public Float StartDistance()
	{
        if(mRiverRecord.sd == null)
            return Distance();
		return mRiverRecord.sd;
	}

	/**
	 * Same fallback as StartDistance, e.g. d = 12.5 with sd and ed null gives start 12.5 and end
	 * 12.5.
	 */
	public Float EndDistance()
	{
        if(mRiverRecord.ed == null)
            return Distance();
        return mRiverRecord.ed;
	}

	public Integer RiverId(){return mRiverRecord.r;}
	public Float GPSLat(){return mRiverRecord.g1;}
	public Float GPSLng(){return mRiverRecord.g2;}
	/**
	 * r1 and r2 are the coordinates GetMapLocation prefers whenever r1 is non-zero.
	 */
	public Float RealGPSLat(){return mRiverRecord.r1;}
	public Float RealGPSLng(){return mRiverRecord.r2;}



	public Integer OnflowRiverId(){return mRiverRecord.oi;}
	/**
	 * RiverRecord_Section overrides this method, so getTitleOrParams picks up the joined section
	 * name through its calls to Nazev.
	 */
	public String Nazev(Context context){return TranslateManager.Translate(mRiverRecord.n, false, context);}
	public String DescriptionHTML(){return mRiverRecord.sc;}
	public String Url(){return mRiverRecord.u;}
	public String Specification1(){return mRiverRecord.s1;}
	public String Specification2(){return mRiverRecord.s2;}
	
	public ArrayList<Integer> Cities() {return mRiverRecord.ci;};
	public ArrayList<Integer> Sections() {return mRiverRecord.se;};
	public Integer Location() { return mRiverRecord.l; };
	public Integer DistanceFromRiver() { return mRiverRecord.f; };
	public String Telephone() {return mRiverRecord.tl;};
	public String Email() {return mRiverRecord.em;};
	public Integer PartnerId() {return mRiverRecord.pid;};

	/**
	 * Any g other than 0 counts as danger, and getTitleOrParams then appends type_Nebezpeci to the
	 * params.
	 */
	public Boolean Danger() { if(mRiverRecord.g == 0) return false; else return true; };
	/**
	 * equals is called on p3d, so p3d must be non-null; only the value 1 gives true.
	 */
	public Boolean Pano3D() { if(mRiverRecord.p3d.equals(1)) return true; else return false; };
	public Integer OnlinePhotoCount(){return mRiverRecord.photoc;}

	/**
	 * Returns g1 and g2, not the r1 and r2 pair that GetMapLocation may prefer.
	 */
	public Float getLatitude() { return GPSLat(); }
	public Float getLongtitude(){ return GPSLng(); }


	public String GetTitle(Context context)
	{
		return getTitleOrParams(context).Title;
	}
	/**
	 * For type_ObvyklyZacatekKonecPlavby the switch replaces the name with the generic
	 * type_MistoNastupuNaReku text; this variant keeps the translated name, and for all other
	 * types it matches GetTitle.
	 */
	public String GetTitleUsek(Context context)
	{
		if(Type() == type_ObvyklyZacatekKonecPlavby)
			return Nazev(context);
		else
			return getTitleOrParams(context).Title;
	}
	public String GetParams(Context context)
	{
		return getTitleOrParams(context).Params;
	}
	public int GetIconId(Context context)
	{
		return getTitleOrParams(context).IconId;
	}

	/**
	 * Carries the three outputs of one switch pass, so title, params and icon always come from the
	 * same branch.
	 */
	private class InfoResult
	{
		public String Title;
		public String Params;
		public int IconId;
	}


	private InfoResult getTitleOrParams(Context context)
	{
		// These defaults stand for types the switch does not list, such as type_UsekJineObtiznosti
		// and type_Akce, and for fields a branch leaves alone.
		InfoResult result = new InfoResult();

		result.Title = Nazev(context);
		result.Params = "";
		result.IconId = R.drawable.ctype_ostatni;

		switch (Type()) 
		{
		case type_Obec:
			result.Title = context.getString(R.string.type_Obec) + " " + Nazev(context);
			result.Params = AddRiverLocation(result.Params, context);
			result.IconId = R.drawable.ctype_obec;
			break;
		case type_ObvyklyZacatekKonecPlavby:
			result.Title = context.getString(R.string.type_MistoNastupuNaReku);
			result.Params = AddRiverLocation(result.Params, context);
			result.IconId = R.drawable.ctype_nastup;
			break;
		case type_Jez:
			
			// Subtypes are tested in priority order: StupenJez beats Hraz, and both beat the weir
			// subtypes.
			if(SubType().contains(subtype_StupenJez))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_stupen);
				
				result.Params = context.getString(R.string.type_nizkysjizdnystupen);
				result.IconId = R.drawable.ctype_stupen;
			}
			else if(SubType().contains(subtype_Hraz))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_hraz);

				result.IconId = R.drawable.ctype_hraz;
			}
			else
			{
				// Plain weirs always get the type_jez prefix. If both weir subtypes are present,
				// the later Sjizdny check wins, e.g. st [24, 25] gives type_sjizdny with
				// ctype_jez.
				result.Title = context.getString(R.string.type_jez) + " " + Nazev(context);
				if(SubType().contains(subtype_NesjizdnyJez))
				{
					result.Params = context.getString(R.string.type_nesjizdny);
					result.IconId = R.drawable.ctype_jeznesjizdny;
				}
				if(SubType().contains(subtype_SjizdnyJez))
				{
					result.Params = context.getString(R.string.type_sjizdny);
					result.IconId = R.drawable.ctype_jez;
				}
			}
			
			break;
		case type_Perej:
			if(result.Title == "")
				result.Title = context.getString(R.string.type_Perej);

			// type_Cvicna becomes the first fragment and AddObtiznost appends the difficulty after
			// it, e.g. subtype 11 with di = 4 gives type_Cvicna, then type_obtiznost Lehké peřeje
			// (WW1).
			if(SubType().contains(subtype_PerejCvicna))
			{
				result.Params = context.getString(R.string.type_Cvicna);
			}
			
			result.Params = AddObtiznost(result.Params, context);
			
			result.IconId = R.drawable.ctype_perej;
			
			break;
		case type_Brod:
			result.Title = context.getString(R.string.type_brod) + " " + Nazev(context);
			result.IconId = R.drawable.ctype_brod;
			break;
		case type_Most:
			// Each matching bridge subtype overwrites both title and icon, so the last match
			// decides. With no bridge subtype the translated name and the generic icon remain.
			if(SubType().contains(subtype_MostSilnicni))
			{
				result.Title = context.getString(R.string.type_MostSilnicni);
				result.IconId = R.drawable.ctype_mostsilnicni;
			}
			
			if(SubType().contains(subtype_MostZeleznicni))
			{
				result.Title = context.getString(R.string.type_MostZeleznicni);
				result.IconId = R.drawable.ctype_mostzeleznicni;
			}
			
			if(SubType().contains(subtype_MostProPesi))
			{
				result.Title = context.getString(R.string.type_MostProPesi);
				result.IconId = R.drawable.ctype_mostpropesi;
			}
			
			if(SubType().contains(subtype_MostTechnicky))
			{
				result.Title = context.getString(R.string.type_MostTechnicky);
				result.IconId = R.drawable.ctype_mosttechnicky;
			}
			break;
		case type_Privoz:
				
			if(result.Title == "")
				result.Title = context.getString(R.string.type_Privoz);

			result.IconId = R.drawable.ctype_privoz;
			break;
		case type_UbytovaniAStravovani:
			
			// The combined camp-and-food test must come first, or the single-subtype branches
			// would catch that case. With neither subtype present the generic icon stays, but the
			// bank location is still appended.
			if(SubType().contains(subtype_TaboristeKemp) && SubType().contains(subtype_ObcerstveniRestaurace))
			{
				result.IconId = R.drawable.ctype_taboristeobcerstveni;
				
				if(result.Title == "")
					result.Title = context.getString(R.string.type_Taboriste_Obcerstveni); 
			}
			else if(SubType().contains(subtype_TaboristeKemp))
			{
				result.IconId = R.drawable.ctype_taboriste;
				if(result.Title == "")
					result.Title = context.getString(R.string.type_Taboriste);
			}
			else if(SubType().contains(subtype_ObcerstveniRestaurace))
			{
				result.IconId = R.drawable.ctype_obcerstveni;
				if(result.Title == "")
					result.Title = context.getString(R.string.type_Obcerstveni);
			}
			
			result.Params = AddRiverLocation(result.Params, context);
			break;
		case type_Pujcovna:
			if(result.Title == "")
				result.Title = context.getString(R.string.type_Pujcovna);
			result.IconId = R.drawable.ctype_pujcovna;
			result.Params = AddRiverLocation(result.Params, context);
			
			break;
		case type_Zajimavost:
			
			// Once a check fills an empty title, later checks keep it, but every match overwrites
			// the icon. So the first matching subtype picks the title and the last one picks the
			// icon, e.g. Hrad plus Skaly gives type_hrad with ctype_skaly.
			if(SubType().contains(subtype_Zajimavost_Hrad))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_hrad);

				result.IconId = R.drawable.ctype_hrad;
			}
			
			if(SubType().contains(subtype_Zajimavost_Zricenina))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_Zricenina);

				result.IconId = R.drawable.ctype_zricenina;
			}
			
			if(SubType().contains(subtype_Zajimavost_Zamek))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_Zamek);

				result.IconId = R.drawable.ctype_zamek;
			}
			
			if(SubType().contains(subtype_Zajimavost_Skaly))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_Skaly);

				result.IconId = R.drawable.ctype_skaly;
			}
			
			if(SubType().contains(subtype_Zajimavost_ChranenaOblast))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_ChranenaOblast);

				result.IconId = R.drawable.ctype_chranenaoblast;
			}
			if(SubType().contains(subtype_Zajimavost_JinaZajimavost))
			{
				if(result.Title == "")
					result.Title = context.getString(R.string.type_Zajimavost);

				result.IconId = R.drawable.ctype_jinazajimavost;
			}
			
			
			result.Params = AddRiverLocation(result.Params, context);
			break;
		case type_Vodocet:
			result.Title = context.getString(R.string.type_Vodocet) + " " + Nazev(context);
			result.IconId = R.drawable.ctype_vodocet;
			result.Params = AddRiverLocation(result.Params, context);
			break;
		case type_JineMistoUsek:
			result.Title = Nazev(context);
			result.Params = AddRiverLocation(result.Params, context);
			result.IconId = R.drawable.ctype_ostatni;
			break;
		case type_JezeroRybnikNadr:
			if(SubType().contains(subtype_Jezero))
			{
				result.Title = context.getString(R.string.type_jezero) + " " + Nazev(context);
			}
			if(SubType().contains(subtype_Rybnik))
			{
				result.Title = context.getString(R.string.type_rybnik)+ " " + Nazev(context);
			}
			if(SubType().contains(subtype_Nadrz))
			{
				result.Title = context.getString(R.string.type_nadrz)+ " " + Nazev(context);
			}
			
			result.IconId = R.drawable.ctype_jezero;
			break;
		case type_Doprava:
			// The title comes from the last match among Vlak, Autobus and Parkoviste. The icon is
			// ctype_parkoviste whenever Parkoviste is present and ctype_doprava otherwise, even
			// with no transport subtype.
			if(SubType().contains(subtype_Vlak))
				result.Title = context.getString(R.string.type_vlak) + " " + Nazev(context);
			if(SubType().contains(subtype_Autobus))
				result.Title = context.getString(R.string.type_autobus) + " " + Nazev(context);
			if(SubType().contains(subtype_Parkoviste))
				result.Title = context.getString(R.string.type_parkoviste) + " " + Nazev(context);

			result.Params = AddRiverLocation(result.Params, context);
			
			if(SubType().contains(subtype_Parkoviste))
				result.IconId = R.drawable.ctype_parkoviste;
			else
				result.IconId = R.drawable.ctype_doprava;
			break;
		case type_ZmenaObtiznosti:
			if(result.Title == "")
				result.Title = context.getString(R.string.type_zmenaobtiznosti);
			
			result.IconId = R.drawable.ctype_zmenaobtiznosti;
			break;
		case type_Pritok:
			// Soutok and Rozvodi take priority. Otherwise a Location of 2 or 3 picks the side
			// icon, any other value keeps the generic icon, and the params pair the stream kind
			// with the text from GetRiverLocationSideFrom.
			if(SubType().contains(subtype_PritokSoutok))
			{
				if(Utils.IsNullOrEmpty(result.Title))
					result.Title = context.getString(R.string.type_Soutok) + " " + Nazev(context);
				
				result.IconId = R.drawable.ctype_soutok;
			}
			else if(SubType().contains(subtype_PritokRozvodi))
			{
				if(Utils.IsNullOrEmpty(result.Title))
					result.Title = context.getString(R.string.type_Rozvodi) + " " + Nazev(context);

				result.IconId = R.drawable.ctype_rozvodi;
			}
			else
			{
				result.Title = context.getString(R.string.type_Pritok) + " " + Nazev(context);
	
				if(Location() == 2)
					result.IconId = R.drawable.ctype_pritokzleva;
				if(Location() == 3)
					result.IconId = R.drawable.ctype_pritokzprava;
				
				if(SubType().contains(RiverRecordInfo.subtype_PritokPotok))
				{
					result.Params = context.getString(R.string.type_potokPriteka) + " " + GetRiverLocationSideFrom(context);
				}
				if(SubType().contains(RiverRecordInfo.subtype_PritokReka))
				{
					result.Params = context.getString(R.string.type_rekaPriteka) + " " + GetRiverLocationSideFrom(context);
				}
			}
			break;
		default:
			break;
		}
		
		// Runs after the switch, so the danger note always follows any location or difficulty
		// fragment; a comma goes before it only if params already has text.
		if(Danger())
		{
			if(! Utils.IsNullOrEmpty(result.Params))
				result.Params += ", ";
			
			result.Params += context.getString(R.string.type_Nebezpeci);
		}
		
		
		return result;
	}
	
	/**
	 * Location 2 gives type_zLeveStrany and 3 gives type_zPraveStrany; any other value gives an
	 * empty string.
	 */
	private String GetRiverLocationSideFrom(Context context)
	{
		String strana = "";
		if(Location() == 2)
			strana = context.getString(R.string.type_zLeveStrany);
		if(Location() == 3)
			strana = context.getString(R.string.type_zPraveStrany);
		
		return strana;
	}
	
	/**
	 * Appends type_obtiznost and the getDificultyString text only when di is set. A di outside
	 * 1..9 still adds the label, followed by an empty description.
	 */
	private String AddObtiznost(String params, Context context)
	{
		if(mRiverRecord.di != null)
		{
			if(params != "")
				params += ", ";
			
			params += context.getString(R.string.type_obtiznost) + " " + getDificultyString();
		}
		return params;
	}
	
	/**
	 * A non-zero r1 puts the marker at r1/r2, otherwise at g1/g2. equals is called on r1, so r1
	 * must be non-null.
	 */
	public LatLng GetMapLocation()
	{
		if(!mRiverRecord.r1.equals(0f))
		{
				return new LatLng(mRiverRecord.r1, mRiverRecord.r2);
		}
		else
			return new LatLng(mRiverRecord.g1, mRiverRecord.g2);
	}
	
	/**
	 * Returns g1/g2 as a second point only when GetMapLocation uses r1/r2; null means the record
	 * has just one position.
	 */
	public LatLng getOutRiverLocation()
	{
		if(!mRiverRecord.r1.equals(0f))
		{
				return new LatLng(mRiverRecord.g1, mRiverRecord.g2);
		}
		
		return null;
	}
	
	/**
	 * Values 2 and 3 add the bank string, and when DistanceFromRiver exceeds 50 they also add that
	 * value formatted as meters in parentheses, e.g. Location 3 with f = 120 adds type_pravyBreh
	 * (120 formatted). Other non-null values add nothing.
	 */
	private String AddRiverLocation(String params, Context context)
	{
		if(Location() == null)
			return  params;
		
		String source = "";
		if(Location() == 2)
			source = context.getString(R.string.type_levyBreh);
		if(Location() == 3)
			source = context.getString(R.string.type_pravyBreh);
		if(DistanceFromRiver() > 50 && ( Location() == 2 || Location() == 3))
		{
			source += " (" + Utils.DistanceInMetersToString((float) DistanceFromRiver().intValue()) + ")"; 
		}
		
		if(! Utils.IsNullOrEmpty(source))
		{
			if(! Utils.IsNullOrEmpty(params))
				params += ", ";
			
			params += source;
		}
		return params;
	}
	
	/**
	 * Maps di 1 to 9 onto fixed strings written here rather than read through Context; null and
	 * any other value give an empty string.
	 */
	public String getDificultyString()
	{
		
		if(mRiverRecord.di == null) return "";
		
		switch (mRiverRecord.di) 
		{
		case 1: return "Klidná voda (ZWA)";
		case 2: return "Mírně proudící voda (ZWB)";
		case 3: return "Proudící voda (ZWC)";
		case 4: return "Lehké peřeje (WW1)";
		case 5: return "Těžší peřeje (WW2)";
		case 6: return "Divoká voda (WW3)";
		case 7: return "Divoká voda (WW4)";
		case 8: return "Divoká voda (WW5)";
		case 9: return "Divoká voda (WW6)";
		default:
			return "";
		}
	}

	
	/**
	 * Uses the same scan as GetImageTop, so it is true exactly when GetImageTop returns non-null.
	 */
	public boolean HasImageTop()
	{
		if(mRiverRecord.poff != null)
		{
			for (int i = 0; i < mRiverRecord.poff.size(); i++) 
			{
				if(mRiverRecord.poff.get(i).getType() == RiverRecordPhoto.filetype_Fotka)
					return true;
			}
		}
		
		return false;
	}	
	
	/**
	 * Returns the first filetype_Fotka entry in list order, or null when poff is null or holds
	 * none.
	 */
	public RiverRecordPhoto GetImageTop()
	{
		if(mRiverRecord.poff != null)
		{
			for (int i = 0; i < mRiverRecord.poff.size(); i++) 
			{
				if(mRiverRecord.poff.get(i).getType() == RiverRecordPhoto.filetype_Fotka)
					return mRiverRecord.poff.get(i);
			}
		}
		
		return null;
	}	
	
	/**
	 * Uses the same scan as GetImageSchema but matches filetype_Nakres entries.
	 */
	public boolean HasImageSchema()
	{
		if(mRiverRecord.poff != null)
		{
			for (int i = 0; i < mRiverRecord.poff.size(); i++)
			{
				if(mRiverRecord.poff.get(i).getType() == RiverRecordPhoto.filetype_Nakres)
					return true;
			}
		}
		
		return false;
	}	
	
	/**
	 * Returns the first filetype_Nakres entry in list order, or null when poff is null or holds
	 * none.
	 */
	public RiverRecordPhoto GetImageSchema()
	{
		if(mRiverRecord.poff != null)
		{
			for (int i = 0; i < mRiverRecord.poff.size(); i++) 
			{
				if(mRiverRecord.poff.get(i).getType() == RiverRecordPhoto.filetype_Nakres)
					return mRiverRecord.poff.get(i);
			}
		}
		
		return null;
	}	
	
	
	/**
	 * Values compared with the record's t field; any value not handled in the switch falls to its
	 * default branch.
	 */
	public static final int type_UbytovaniAStravovani = 1;
	public static final int type_Most = 2;
	public static final int type_Pritok = 3;
	public static final int type_Jez = 4;
	public static final int type_Perej = 5;
	public static final int type_Brod = 6;
	public static final int type_Privoz = 7;
	public static final int type_UsekJineObtiznosti = 8;
	public static final int type_Zajimavost = 9;
	public static final int type_Obec = 10;
	public static final int type_Pujcovna = 11;
	public static final int type_ObvyklyZacatekKonecPlavby = 12;
	public static final int type_Vodocet = 13;
	public static final int type_JineMistoUsek = 14;
	public static final int type_Doprava = 15;
	public static final int type_Akce = 16;
	public static final int type_JezeroRybnikNadr = 17;
	public static final int type_ZmenaObtiznosti = 18;
	


	/**
	 * Values compared with entries of the st list. All are distinct across types, so a contains
	 * check needs no guard on the type.
	 */
	public static final int subtype_TaboristeKemp = 1;
	public static final int subtype_ObcerstveniRestaurace = 2;

	public static final int subtype_MostSilnicni = 3;
	public static final int subtype_MostZeleznicni = 4;
	public static final int subtype_MostProPesi = 5;
	public static final int subtype_MostTechnicky = 6;

	public static final int subtype_PritokReka = 7;
	public static final int subtype_PritokPotok = 8;
	public static final int subtype_PritokRozvodi = 9;

	public static final int subtype_PerejPrirodni = 10;
	public static final int subtype_PerejCvicna = 11;

	public static final int subtype_Zajimavost_Hrad = 12;
	public static final int subtype_Zajimavost_Skaly = 13;
	public static final int subtype_Zajimavost_ChranenaOblast = 14;
	public static final int subtype_Zajimavost_JinaZajimavost = 15;

	public static final int subtype_PujcovnaVydejniMisto = 16;
	public static final int subtype_PujcovnaSberneMisto = 17;

	public static final int subtype_HlavniZacatekKonec = 18;
	public static final int subtype_VedlejsiZacatekKonec = 19;

	public static final int subtype_Nesjizdne = 20;
	public static final int subtype_Zakazane = 21;

	public static final int subtype_Vlak = 22;
	public static final int subtype_Autobus = 23;
	public static final int subtype_SjizdnyJez = 24;
	public static final int subtype_NesjizdnyJez = 25;
	public static final int subtype_Zajimavost_Zamek = 26;
	public static final int subtype_Zajimavost_Zricenina = 27;
	public static final int subtype_PritokSoutok = 28;
	public static final int subtype_StupenJez = 29;
	public static final int subtype_Hraz = 30;
	public static final int subtype_Jezero = 31;
	public static final int subtype_Rybnik = 32;
	public static final int subtype_Nadrz = 33;
	public static final int subtype_Parkoviste = 34;
	
}
