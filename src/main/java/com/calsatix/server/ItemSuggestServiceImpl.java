/*
 * Serves GWT suggest-box requests over RPC. The filtered getSuggestions call first reads the
 * caller's SFParams from the HTTP session. It then builds, through reflection, the PmObject
 * subclass the client names, and asks it for up to the request limit of records matching the query
 * text, filters, search fields and order. Each record is wrapped as an ItemSuggestion. A request
 * without session params fails with SFLoginException before any class is loaded, and an
 * SFException raised along the way is logged and rethrown.
 */
package com.calsatix.server;

import com.google.gwt.user.client.ui.SuggestOracle;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmOrder;
import com.calsatix.shared.BmSearchField;
import com.calsatix.shared.ItemSuggestService;
import com.calsatix.shared.ItemSuggestion;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFLoginException;
import com.calsatix.shared.SFParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ItemSuggestServiceImpl extends RemoteServiceServlet implements ItemSuggestService {

  private static final long serialVersionUID = 1L;

  @Override
  public SuggestOracle.Response getSuggestions(SuggestOracle.Request req) {
    SuggestOracle.Response resp = new SuggestOracle.Response();
    List<SuggestOracle.Suggestion> suggestions = new ArrayList<SuggestOracle.Suggestion>(req.getLimit());

    for (int i = 1; i < 11; i++) {
      suggestions.add(new ItemSuggestion("Suggestion " + i, "Suggestion " + i, 1, new BmObject()));
    }

    resp.setSuggestions(suggestions);

    return resp;
  }

  /**
   * The result holds at most request.getLimit() suggestions, starting from the first record
   * (offset 0), in the order list returns them.
   */
  @Override
  public SuggestOracle.Response getSuggestions(SuggestOracle.Request request, String pmObjectClass, ArrayList<BmFilter> filterList, ArrayList<BmSearchField> searchFields, ArrayList<BmOrder> orderFields) throws SFException {
    SuggestOracle.Response resp = new SuggestOracle.Response();

    try {

      PmObject pmObject = initialize(pmObjectClass);

      String searchText = request.getQuery();

      // A null query is passed to list as an empty string rather than null.
      if (searchText == null) {
        searchText = "";
      }

      int limit = request.getLimit();

      ArrayList<BmObject> dataList = pmObject.list(filterList, searchFields, searchText, orderFields, 0, limit);

      Iterator<BmObject> iterator = dataList.iterator();

      ArrayList<SuggestOracle.Suggestion> suggestList = new ArrayList<SuggestOracle.Suggestion>(limit);

      int index = 0;
      // Output is capped at the limit even if list returns more, e.g. a limit of 10 with 12
      // records returned gives 10 suggestions.
      while (iterator.hasNext() && index < limit) {

        BmObject bmObject = iterator.next();
        String label = bmObject.listBoxFieldsToString();
        
        // The display and replacement text are both the record's list-box label, and the record
        // itself travels with its id.
        ItemSuggestion itemSuggestion = new ItemSuggestion(label, label, bmObject.getId(), bmObject);
        suggestList.add(itemSuggestion);
        
        index++;
  
      }

      resp.setSuggestions(suggestList);

    } catch (SFException e) {
      // The exception is logged, then the same one is rethrown so the RPC caller receives it.
      System.out.println(this.getClass().getName() + "-getSuggestions(): ERROR " + e.toString());
      throw e;
    }

    return resp;
  }
  
  // Cada peticion usa sus propios parametros de sesion y PmObject: el servlet es compartido
  private PmObject initialize(String pmObjectClass) throws SFException {
    // Session params are resolved first, so a caller without login fails before any reflection
    // runs.
    SFParams sFParams = createSFParams();
    return createPmObject(sFParams, pmObjectClass);
  }

  private PmObject createPmObject(SFParams sFParams, String pmObjectClass) throws SFException {

    PmObject pmObject = null;

    try {

      // The class is loaded without running its static initializers, using this servlet's class
      // loader, so the type check below happens before any code of the named class executes.
      Class<?> pmClass = Class.forName(pmObjectClass, false, this.getClass().getClassLoader());
      // Names that are not PmObject subclasses are rejected here rather than instantiated.
      if (!PmObject.class.isAssignableFrom(pmClass)) {
        throw new SFException(this.getClass().getName() + "-createPmObject(): Error de clase no valida: " + pmObjectClass);
      }

      // The class must expose a public constructor taking SFParams; otherwise
      // NoSuchMethodException becomes an SFException below.
      Constructor<? extends PmObject> c = pmClass.asSubclass(PmObject.class).getConstructor(SFParams.class);
      pmObject = c.newInstance(sFParams);
      pmObject.enableDiscloseSetting();

    } catch (InstantiationException e) {
      throw new SFException(this.getClass().getName() + "-delete(): Error de instancia: " + e.toString());
    } catch (IllegalAccessException e) {
      throw new SFException(this.getClass().getName() + "-delete(): Error de acceso: " + e.toString());
    } catch (ClassNotFoundException e) {
      throw new SFException(this.getClass().getName() + "-delete(): Error de clase no encontrada: " + e.toString());
    } catch (InvocationTargetException e) {
      // Wraps an exception thrown inside the PmObject constructor itself.
      throw new SFException(this.getClass().getName() + "-list(): Error de invocacion de clase: " + e.toString());
    } catch (NoSuchMethodException e) {
      throw new SFException(this.getClass().getName() + "-list(): Error de metodo no encontrado: " + e.toString());
    }

    return pmObject;
  }

  private SFParams createSFParams() throws SFLoginException {

    HttpServletRequest request = this.getThreadLocalRequest();
    // getSession(true) creates a session when none exists, so a request with no session reaches
    // the null check below and gets SFLoginException.
    HttpSession session = request.getSession(true);
    SFParams sFParams = (SFParams) session.getAttribute(SFParams.SFPARAMSNAME);
    if (sFParams == null)
      throw new SFLoginException(this.getClass().getName() + "-createSFParams(): Login Error: sesion expirada o sin login.");

    return sFParams;
  }

}
