/*
 * Holds a user's choice of which river records to show, and decides for one record at a time
 * whether it is shown. PassFilter first puts the two boundary records in order, then rejects
 * records outside the distance window between them. It then applies the partner and action id
 * lists and finally the per-type flags. getFiltrData and setFilterData convert to and from the
 * nested FiltrData, where boundaries become ids and id lists become semicolon-delimited strings.
 * All methods share the public mutable fields, and PassFilter may swap the two boundaries as a
 * side effect.
 */
package com.teltavo.kilometraz.Data;

import android.content.Context;
import android.location.Location;

import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class RiverRecordFilter implements Serializable 
{
	public final static int distanceFrom_ZacatkuZobrazenhoUseku = 1;
	public final static int distanceFrom_KonceZobrazenhoUseku = 2;
	public final static int distanceFrom_GPSpozice = 3;
	public final static int distanceFrom_UstiReky = 4;
	
	/**
	 * Holds one of the four distanceFrom_ constants. In this class it is only copied to and from
	 * FiltrData; PassFilter does not read it.
	 */
	public Integer DistanceFrom = distanceFrom_ZacatkuZobrazenhoUseku;
	
	
	/**
	 * The constructor and ResetFilter create both lists, so they are non-null unless reassigned.
	 * An empty list places no restriction by id.
	 */
	public ArrayList<Integer> PartnerIds;
	public ArrayList<Integer> ActionIds;
	
	/**
	 * These Boolean wrappers are unboxed in PassFilter and getFiltrData, so setting one to null
	 * makes those methods throw NullPointerException.
	 */
	public Boolean JezyAPereje = true;
	public Boolean Obcerstveni = true;
	public Boolean Taboriste = true;
	public Boolean Zajimavosti = true;
	public Boolean Doprava = false;
	
	public boolean Pritoky = false;
	public boolean Mosty = true;
	public boolean Ostatni = true;
	public boolean Obce = true;
	public boolean Pujcovny = true;
	public boolean Akce = false;
	public boolean RozvodiSoutoky = true;
	public boolean NastupniMista = true;

	/**
	 * A null boundary leaves that side of the window open; when both are null, getDisplayAllRiver
	 * reports the whole river.
	 */
	public RiverRecordInfo StartRiverRecord = null;
	public RiverRecordInfo EndRiverRecord = null;
	
	public Location CurrentLocation;
	
	public boolean getDisplayAllRiver()
	{
		if (StartRiverRecord == null && EndRiverRecord == null)
			return true;
		
		return false;
	}
	
	public void ResetFilter()
	{
		JezyAPereje = true;
		Obcerstveni = true;
		Taboriste = true;
		Zajimavosti = true;
		// Unlike the field initializer and FiltrData, the Doprava default depends on the
		// application mode. The constructor calls this method, so the mode-dependent value wins.
		if (KilometrazApplication.IsWWMode())
			Doprava = true;
		else
			Doprava = false;
		Pritoky = false;
		Mosty = true;
		Ostatni = true;
		Obce = true;
		Pujcovny = true;
		Akce = false;
		RozvodiSoutoky = true;
		NastupniMista = true;
		
		StartRiverRecord = null;
		EndRiverRecord = null;
		
		PartnerIds = new ArrayList<Integer>();
		ActionIds = new ArrayList<Integer>();
	}
	
	

	public RiverRecordFilter()
	{
		ResetFilter();
	}
	
	public boolean PassFilter(RiverRecordInfo info)
	{
		// the start record must be the one with the larger distance
		if (StartRiverRecord != null && EndRiverRecord != null)
			if (StartRiverRecord.Distance() < EndRiverRecord.Distance())
			{
				// The swap writes back to the fields, so the stored state changes on the first
				// call, and a later getFiltrData saves the swapped ids.
				RiverRecordInfo riTemp = StartRiverRecord;
				StartRiverRecord = EndRiverRecord;
				EndRiverRecord = riTemp;
			}
		
		if (info.Type() == RiverRecordInfo.type_UsekJineObtiznosti)
			return false;
		// The kept window is [EndRiverRecord.EndDistance(), StartRiverRecord.StartDistance()], and
		// either side may be open. Section records are always rejected, even inside the window.
		if (StartRiverRecord != null)
			if (info.Distance() > StartRiverRecord.StartDistance())
				return false;
		// The comparisons are strict, so records lying exactly on a bound pass. For example, with
		// a StartDistance of 120 and an EndDistance of 80, a record at 100 passes, while records
		// at 130 and 70 are rejected.
		if (EndRiverRecord != null)
			if (info.Distance() < EndRiverRecord.EndDistance())
				return false;
		
		// Camps and refreshments are decided here, before the partner and flag checks. If only
		// Obcerstveni is on, a record passes only when it has the refreshment subtype.
		if (info.Type() == RiverRecordInfo.type_UbytovaniAStravovani)
		{
			// With both flags off this returns false. With only Taboriste on, every record of this
			// type passes, whatever its subtype.
			if (Taboriste && Obcerstveni)
				return true;
			else if (Obcerstveni)
				return info.SubType().contains(RiverRecordInfo.subtype_ObcerstveniRestaurace);
			else
				return Taboriste;
		}
		
		// A rental with PartnerId 0, or any rental when the list is empty, is not checked by id. A
		// listed partner still needs Pujcovny to be true at the type chain below.
		if (info.Type() == RiverRecordInfo.type_Pujcovna && info.PartnerId() != 0 && PartnerIds.size() > 0)
			if (!PartnerIds.contains(info.PartnerId()))
				return false;
		// Action records are matched against their PartnerId value, using the ActionIds list.
		if (info.Type() == RiverRecordInfo.type_Akce && info.PartnerId() != 0 && ActionIds.size() > 0)
			if (!ActionIds.contains(info.PartnerId()))
				return false;
		
		// A tributary with none of the four subtypes checked here falls through to the Ostatni flag.
		if (info.Type() == RiverRecordInfo.type_Pritok)
		{
			// Potok is tested first, so a record that carries both Potok and Soutok subtypes
			// follows Pritoky.
			if (info.SubType().contains(RiverRecordInfo.subtype_PritokPotok))
				return Pritoky;
			else if (info.SubType().contains(RiverRecordInfo.subtype_PritokRozvodi) || info.SubType().contains(RiverRecordInfo.subtype_PritokSoutok) || info.SubType().contains(RiverRecordInfo.subtype_PritokReka))
				return RozvodiSoutoky;
		}
		
		// Any type not named in this chain, including tributaries left over from above, is decided
		// by Ostatni.
		if (info.Type() == RiverRecordInfo.type_Jez)
			return JezyAPereje;
		else if (info.Type() == RiverRecordInfo.type_Perej)
			return JezyAPereje;
		else if (info.Type() == RiverRecordInfo.type_Zajimavost)
			return Zajimavosti;
		else if (info.Type() == RiverRecordInfo.type_Doprava)
			return Doprava;
		else if (info.Type() == RiverRecordInfo.type_Most)
			return Mosty;
		else if (info.Type() == RiverRecordInfo.type_Obec)
			return Obce;
		else if (info.Type() == RiverRecordInfo.type_Pujcovna)
			return Pujcovny;
		else if (info.Type() == RiverRecordInfo.type_Akce)
			return Akce;
		else if (info.Type() == RiverRecordInfo.type_ObvyklyZacatekKonecPlavby)
			return NastupniMista;
		else
			return Ostatni;
	}
	
	
	public FiltrData getFiltrData()
	{
		// FiltrData is an inner class, so each instance holds a reference to the filter that
		// created it.
		FiltrData res = new FiltrData();
		
		res.JezyAPereje = JezyAPereje;
		res.Obcerstveni = Obcerstveni;
		res.Taboriste = Taboriste;
		res.Zajimavosti = Zajimavosti;
		res.Doprava = Doprava;
		
		res.Pritoky = Pritoky;
		res.Mosty = Mosty;
		res.Ostatni = Ostatni;
		res.Obce = Obce;
		res.Pujcovny = Pujcovny;
		res.Akce = Akce;
		res.RozvodiSoutoky = RozvodiSoutoky;
		res.NastupniMista = NastupniMista;
		
		// A missing boundary leaves the id at its default of 0.
		if (StartRiverRecord != null)
			res.StartRiverRecord = StartRiverRecord.Id();
		if (EndRiverRecord != null)
			res.EndRiverRecord = EndRiverRecord.Id();
		
		res.DistanceFrom = DistanceFrom;
		// Partner and action ids are stored alike.
		if (PartnerIds.size() <= 0)
			res.PartnerIds = "";
		else
		{
			// For example, ids [3, 7] become ";3;7;", and an empty list becomes "". ActionIds
			// below uses the same format.
			res.PartnerIds = ";";
			for(Integer partnerId : PartnerIds)
				res.PartnerIds += (partnerId + ";");
		}
		
		if (ActionIds.size() > 0)
		{
			res.ActionIds = ";";
			for(Integer piID : ActionIds)
			{
				res.ActionIds += (piID + ";");
			}
		}
		else
			res.ActionIds = "";
		
		return res;
	}
	
	/**
	 * A null argument leaves every field unchanged.
	 */
	public void setFilterData(FiltrData data)
	{
		if (data == null)
			return;
		
		JezyAPereje = data.JezyAPereje;
		Obcerstveni = data.Obcerstveni;
		Taboriste = data.Taboriste;
		Zajimavosti = data.Zajimavosti;
		Doprava = data.Doprava;
		
		Pritoky = data.Pritoky;
		Mosty = data.Mosty;
		Ostatni = data.Ostatni;
		Obce = data.Obce;
		Pujcovny = data.Pujcovny;
		Akce = data.Akce;
		RozvodiSoutoky = data.RozvodiSoutoky;
		NastupniMista = data.NastupniMista;
		
		StartRiverRecord = KilometrazApplication.getInstance().getRiverDataManager().getRiverRecordInfo(data.StartRiverRecord);			
		EndRiverRecord = KilometrazApplication.getInstance().getRiverDataManager().getRiverRecordInfo(data.EndRiverRecord);
		
		// This applies the same ordering as PassFilter, so Start holds the larger distance right
		// after loading.
		if (StartRiverRecord != null && EndRiverRecord != null)
			if (StartRiverRecord.Distance() < EndRiverRecord.Distance())
			{
				RiverRecordInfo riTemp = StartRiverRecord;
				StartRiverRecord = EndRiverRecord;
				EndRiverRecord = riTemp;
			}
		
		DistanceFrom = data.DistanceFrom;
		
		PartnerIds =  new ArrayList<Integer>();
		try
		{
			// Splitting ";3;7;" gives "", "3" and "7", because trailing empty parts are dropped;
			// the empty leading part is skipped.
			for(String partnerId: Arrays.asList(data.PartnerIds.split(";")))
			{
				if (!Utils.IsNullOrEmpty(partnerId))
					PartnerIds.add(Integer.parseInt(partnerId));
			}
		}
		catch (Exception ex)
		{
			// A null string or any non-numeric part lands here and discards the whole list,
			// including ids already parsed.
			PartnerIds =  new ArrayList<Integer>();
		}

		ActionIds =  new ArrayList<Integer>();
		try
		{
			for(String actionId: Arrays.asList(data.ActionIds.split(";")))
			{
				if (!Utils.IsNullOrEmpty(actionId))
					ActionIds.add(Integer.parseInt(actionId));
			}
		}
		catch (Exception ex)
		{
			ActionIds =  new ArrayList<Integer>();
		}

	}
	
	/**
	 * Returns null when neither boundary is set. With only one boundary set, the label is prefixed
	 * with the localized from or to word.
	 */
	public String getUsekDescription(Context context)
	{
		if (StartRiverRecord != null && EndRiverRecord != null)
			 return StartRiverRecord.GetTitleUsek(context) + " - "+EndRiverRecord.GetTitleUsek(context);
		else if (StartRiverRecord != null && EndRiverRecord == null)
			return context.getString(R.string.translate_od) + " " +StartRiverRecord.GetTitleUsek(context);
		else if (EndRiverRecord != null && StartRiverRecord == null)
			return context.getString(R.string.translate_do) + " " +EndRiverRecord.GetTitleUsek(context);
		else
			return null;
	}
	
	/**
	 * Flat copy of the filter for storage: records become ids, lists become strings, and Doprava
	 * defaults to false regardless of mode.
	 */
	public class FiltrData implements Serializable
	{ 	
		public String PartnerIds;
		public String ActionIds;
		
		
		public boolean JezyAPereje = true;
		public boolean Obcerstveni = true;
		public boolean Taboriste = true;
		public boolean Zajimavosti = true;
		public boolean Doprava = false;
		
		public boolean Pritoky = false;
		public boolean Mosty = true;
		public boolean Ostatni = true;
		public boolean Obce = true;
		public boolean Pujcovny = true;
		public boolean Akce = false;
		public boolean RozvodiSoutoky = true;
		public boolean NastupniMista = true;
	
		public int StartRiverRecord = 0;
		public int EndRiverRecord = 0;
		
		public int DistanceFrom = distanceFrom_ZacatkuZobrazenhoUseku;
		
	}

	
}
