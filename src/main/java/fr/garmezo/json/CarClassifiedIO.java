/*
 * Fetches three JSON feeds over HTTP and turns them into response objects: search reference data
 * (labels, and brands with their models), a page of listings, and one listing's details. Each
 * method builds a URL, reads the body through HttpUtils.getStringWithRetry, parses it with
 * org.json and copies only the fields that are present and not JSON null. The methods share only
 * the static date format, and they fail differently. getCriterePA and getDetailsPA return null,
 * while getAnnonces returns null for a missing body but an empty zero-count response when the body
 * fails to parse.
 */
package fr.garmezo.json;

import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.CriteresPAResponse;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.objects.carclassified.DetailsResponse;
import fr.garmezo.objects.carclassified.Label;
import fr.garmezo.objects.carclassified.ListePAResponse;
import fr.garmezo.objects.carclassified.Model;
import fr.garmezo.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarClassifiedIO {

	/**
	 * Formats the optional date sent as the date query parameter of the reference feed.
	 */
	private static final SimpleDateFormat DEFAULT_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**********************
	 * Recherche
	 * 
	 * @param date
	 *            date du flux
	 **********************/

	public static final CriteresPAResponse getCriterePA(Date date) {
		// Stays null unless the body parses and carries "nb"; a JSON error part-way through also
		// resets it to null.
		CriteresPAResponse response = null;
		String url = "http://classifieds.example/flux/Referentiel.aspx";

		// Si la date est renseignee, alors on l'ajoute en parametre
		if (date != null) {
			// Without a date the request has no query string; with one, the year-month-day form is
			// appended.
			url += "?date=" + DEFAULT_DATEFORMAT.format(date);
		}

		String json = HttpUtils.getStringWithRetry(url);

		try {
			if (json != null && json.length() > 0) {
				JSONObject object = new JSONObject(json);
				if (json != null && json.length() > 0 && object != null && ! object.isNull("nb")) {
					int nbannonces = object.getInt("nb");
					response = new CriteresPAResponse(nbannonces);

					if (! object.isNull("labels")) {
						JSONArray jsonlabels = object.getJSONArray("labels");
						// Entries lacking id or lib are skipped, but an element that is not an
						// object throws and discards the whole response.
						for (int i = 0; i < jsonlabels.length(); i++) {
							JSONObject jsonlabel = jsonlabels.getJSONObject(i);
							if (jsonlabel != null && ! jsonlabel.isNull("id") && ! jsonlabel.isNull("lib")) {
								String id = jsonlabel.getString("id");
								String name = jsonlabel.getString("lib");
								response.addLabel(new Label(id, name));
							}
						}
					}

					if (! object.isNull("marques")) {
						JSONArray jsonbrands = object.getJSONArray("marques");
						for (int i = 0; i < jsonbrands.length(); i++) {
							JSONObject jsonbrand = jsonbrands.getJSONObject(i);
							// A brand needs both idmrq and nom. Its models are attached before the
							// brand is added, and models lacking idmdl or mdl are dropped.
							if (jsonbrand != null && ! jsonbrand.isNull("idmrq") && ! jsonbrand.isNull("nom")) {
								String id = jsonbrand.getString("idmrq");
								String name = jsonbrand.getString("nom");
								Brand brand = new Brand(id, name);

								if (! jsonbrand.isNull("modeles")) {
									JSONArray jsonmodels = jsonbrand.getJSONArray("modeles");
									for (int j = 0; j < jsonmodels.length(); j++) {
										JSONObject jsonmodel = jsonmodels.getJSONObject(j);
										if (jsonmodel != null && ! jsonmodel.isNull("idmdl") && ! jsonmodel.isNull("mdl")) {
											String idmdl = jsonmodel.getString("idmdl");
											String namemdl = jsonmodel.getString("mdl");
											brand.addModel(new Model(idmdl, namemdl));
										}
									}
								}
								response.addBrand(brand);
							}
						}
					}

					// The feed date is the device's current time at parse, not a value read from
					// the body.
					Calendar calendar = Calendar.getInstance();
					response.setFluxDate(calendar.getTime());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			response = null;
		}

		return response;
	}

	/**********************
	 * Annonces
	 * 
	 * @param paarrangedparams
	 *            parametres à partir du premier param
	 **********************/

	public static final ListePAResponse getAnnonces(String paarrangedparams) {
		ListePAResponse response = null;
		String json = HttpUtils.getStringWithRetry("http://classifieds.example/flux/Recherche.aspx?"
				+ paarrangedparams);

		try {
			if (json != null){
				// An empty or malformed body throws here and lands in the catch, which yields a
				// zero-count response instead of null.
				JSONObject mainobject = new JSONObject(json);

				if (json.length() > 0 && ! mainobject.isNull("recherche_annonces")) {
					JSONObject object = mainobject.getJSONObject("recherche_annonces");

					// Both "annonces" and "nb_annonces" must be present, or the method returns
					// null.
					if (object != null && ! object.isNull("annonces") && ! object.isNull("nb_annonces")) {
						int nbannonces = 0;
						// A count that is empty or not all digits, such as "N/A", falls back to 0
						// instead of throwing.
						if (object.getString("nb_annonces").matches("[0-9]+")) {
							nbannonces = object.getInt("nb_annonces");
						}
						response = new ListePAResponse(nbannonces);

						if (! object.isNull("annonces")) {
							JSONArray jsonannonces = object.getJSONArray("annonces");
							for (int i = 0; i < jsonannonces.length(); i++) {
								JSONObject jsonannonce = jsonannonces.getJSONObject(i);
								if (jsonannonce != null && !jsonannonce.isNull("idann") && ! jsonannonce.isNull("titre")) {
									// A non-numeric idann throws, and the catch then replaces
									// every listing parsed so far with an empty result.
									int id = jsonannonce.getInt("idann");
									String title = jsonannonce.getString("titre");
									Bid annonce = new Bid(id, title);

									if (! jsonannonce.isNull("dprtmnt")
											&& jsonannonce.get("dprtmnt") != null
											&& ! jsonannonce.getString("dprtmnt").equals("")) {
										annonce.setDepartement(jsonannonce.getString("dprtmnt"));
									}

									// The raw value is compared with the empty string, so an empty
									// id is skipped, while any other non-numeric text makes getInt
									// throw.
									if (! jsonannonce.isNull("idann_apres")
											&& jsonannonce.get("idann_apres") != null
											&& ! jsonannonce.get("idann_apres").equals("")) {
										annonce.setNextID(jsonannonce.getInt("idann_apres"));
									}

									if (! jsonannonce.isNull("idann_avant")
											&& jsonannonce.get("idann_avant") != null
											&& ! jsonannonce.get("idann_avant").equals("")) {
										annonce.setPrevID(jsonannonce.getInt("idann_avant"));
									}

									// Unlike dprtmnt and the neighbour ids, empty strings are kept
									// for sstitre, desc, prix and image.
									if (! jsonannonce.isNull("sstitre") && jsonannonce.get("sstitre") != null) {
										annonce.setSubTitle(jsonannonce.getString("sstitre"));
									}

									if (! jsonannonce.isNull("desc") && jsonannonce.get("desc") != null) {
										annonce.setDescription(jsonannonce.getString("desc"));
									}

									if (! jsonannonce.isNull("prix") && jsonannonce.get("prix") != null) {
										annonce.setPrice(jsonannonce.getString("prix"));
									}

									if (! jsonannonce.isNull("image") && jsonannonce.get("image") != null) {
										annonce.setPhotoURL(jsonannonce.getString("image"));
									}

									if (! jsonannonce.isNull("nb_photos")
											&& jsonannonce.get("nb_photos") != null
											&& ! jsonannonce.get("nb_photos").equals("")) {
										annonce.setNBPhoto(jsonannonce.getInt("nb_photos"));
									}

									// Only listings with both idann and titre reach this point, so
									// the list can hold fewer items than nb_annonces states.
									response.addAnnonces(annonce);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Partial results are dropped: any parse error yields an empty list with a count of 0.
			response = new ListePAResponse(0);
		}

		return response;
	}

	/**********************
	 * Details Annonce
	 * 
	 * @param idAnnonce
	 *            id de l'annonce (idann)
	 **********************/

	public static final DetailsResponse getDetailsPA(int idAnnonce) {
		DetailsResponse response = null;
		String json =
				HttpUtils.getStringWithRetry("http://classifieds.example/flux/Detail.aspx?&idann=" + idAnnonce);

		// A null body returns null, and an empty body skips parsing and also returns null.
		if (json != null) {
			int length = json.length();
			try {
				if (length > 0) {
					JSONObject globalobject = new JSONObject(json);
					if (json != null && json.length() > 0 && globalobject != null && ! globalobject.isNull("annonce")) {
						JSONObject jsonobject = globalobject.getJSONObject("annonce");
						// The details carry the requested id, not one read from the body.
						DetailsBid details = new DetailsBid(idAnnonce);

						// For text fields, a missing key, JSON null or an empty string all leave
						// the setter uncalled, so DetailsBid keeps its default.
						if (! jsonobject.isNull("titre") && jsonobject.get("titre") != null
								&& ! jsonobject.getString("titre").equals("")) {
							details.setTitle(jsonobject.getString("titre"));
						}

						if (! jsonobject.isNull("sstitre") && jsonobject.get("sstitre") != null
								&& ! jsonobject.getString("sstitre").equals("")) {
							details.setSubTitle(jsonobject.getString("sstitre"));
						}

						if (! jsonobject.isNull("desc") && jsonobject.get("desc") != null
								&& ! jsonobject.getString("desc").equals("")) {
							details.setDescription(jsonobject.getString("desc"));
						}

						// Photos, infos and eqpt arrays are copied element by element in feed
						// order, and empty entries are kept.
						if (! jsonobject.isNull("photos") && jsonobject.get("photos") != null) {
							JSONArray jsonphotos = jsonobject.getJSONArray("photos");
							for (int i = 0; i < jsonphotos.length(); i++) {
								details.addPhoto(jsonphotos.getString(i));
							}
						}

						if (! jsonobject.isNull("prix") && jsonobject.get("prix") != null
								&& ! jsonobject.getString("prix").equals("")) {
							details.setPrice(jsonobject.getString("prix"));
						}

						if (! jsonobject.isNull("infos") && jsonobject.get("infos") != null) {
							JSONArray jsoninfos = jsonobject.getJSONArray("infos");
							for (int i = 0; i < jsoninfos.length(); i++) {
								details.addInfo(jsoninfos.getString(i));
							}
						}

						if (! jsonobject.isNull("eqpt") && jsonobject.get("eqpt") != null) {
							JSONArray jsoneqpmnt = jsonobject.getJSONArray("eqpt");
							for (int i = 0; i < jsoneqpmnt.length(); i++) {
								details.addEquipment(jsoneqpmnt.getString(i));
							}
						}

						if (! jsonobject.isNull("dprtmnt") && jsonobject.get("dprtmnt") != null
								&& ! jsonobject.getString("dprtmnt").equals("")) {
							details.setDepartement(jsonobject.getString("dprtmnt"));
						}

						if (! jsonobject.isNull("tel_vend") && jsonobject.get("tel_vend") != null
								&& ! jsonobject.getString("tel_vend").equals("")) {
							details.setPhoneNumber(jsonobject.getString("tel_vend"));
						}

						if (! jsonobject.isNull("email_vend") && jsonobject.get("email_vend") != null
								&& ! jsonobject.getString("email_vend").equals("")) {
							details.setEmail(jsonobject.getString("email_vend"));
						}

						if (! jsonobject.isNull("texte") && jsonobject.get("texte") != null
								&& ! jsonobject.getString("texte").equals("")) {
							details.setComment(jsonobject.getString("texte"));
						}

						// plus_info feeds the seller name and plus_info_vend feeds the seller
						// address.
						if (! jsonobject.isNull("plus_info") && jsonobject.get("plus_info") != null
								&& ! jsonobject.getString("plus_info").equals("")) {
							details.setSellerName(jsonobject.getString("plus_info"));
						}

						if (! jsonobject.isNull("plus_info_vend") && jsonobject.get("plus_info_vend") != null
								&& ! jsonobject.getString("plus_info_vend").equals("")) {
							details.setSellerAddress(jsonobject.getString("plus_info_vend"));
						}

						if (! jsonobject.isNull("id_vendeur") && jsonobject.get("id_vendeur") != null
								&& ! jsonobject.getString("id_vendeur").equals("")) {
							details.setSellerID(jsonobject.getString("id_vendeur"));
						}

						if (! jsonobject.isNull("url_annonce") && jsonobject.get("url_annonce") != null
								&& ! jsonobject.getString("url_annonce").equals("")) {
							details.setWebURL(jsonobject.getString("url_annonce"));
						}

						// Built only when "annonce" exists and every read above succeeded; a
						// JSONException anywhere leaves the result null.
						response = new DetailsResponse(details);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return response;
	}

}
