/*
 * Holds the map icons built from mapping search results, one MappingIconInfo per SMMAPPINGSRCHRES,
 * in an ordered list guarded by synchronizing on that list. setMappingIcon replaces the whole
 * list, choosing each icon's id through MappingFact and turning the result's degree coordinates
 * into a GeoPoint. Callers then read icons through getIconList or getIcon and edit them by
 * position with add, update and delete. The show flag is a separate switch that this class only
 * stores.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.IconGroupManager;
import jp.co.elbelio.smsfv.aa.nfx.model.IconInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;

public class MappingIconGroupManager implements IconGroupManager
{
    /**
     * Built only when NfxManager supplies a Context, from that Context's resources; setMappingIcon
     * looks up icon ids through it.
     */
    private MappingFact mMappingFact = null;
    /**
     * The list object is its own lock for every method below that synchronizes.
     */
    private final List<MappingIconInfo> mIconList = new ArrayList<MappingIconInfo>();
    private boolean mShow = false;

    /**
     * Icon id that a new MappingIconInfo starts with, until setMappingIcon or setUdi gives it
     * another.
     */
    private static final int DEF_UDI_MAPPING = 10;

    public MappingIconGroupManager()
    {
        Context context = NfxManager.getInstance().getContext();
        if(null != context) {
            mMappingFact = new MappingFact(context.getResources());
        }
    }

    @Override
    public boolean isShow()
    {
        return  mShow;
    }

    @Override
    public void setShow(boolean show)
    {
        mShow = show;
    }

    @Override
    public void clean()
    {
        mIconList.clear();
    }

    @Override
    public List<IconInfo> getIconList()
    {
        // Returns a fresh list, so callers can iterate it without holding the lock; the elements
        // are the same stored objects, not copies.
        synchronized(mIconList)
        {
            List<IconInfo> list = new ArrayList<IconInfo>();
            Iterator<MappingIconInfo> itr = mIconList.iterator();
            while(itr.hasNext())
            {
                list.add(itr.next());
            } //End while
            return list;
        }//End sync
    }


    @Override
    public IconInfo getIcon(int item)
    {
        synchronized(mIconList)
        {
            MappingIconInfo info = null;
            // An index at or past the end yields null rather than throwing.
            if(mIconList.size() <= item) {
                info = null;
            } else {
                // A copy is returned, so a caller's setShow or setUdi does not change the stored
                // icon; the copy still shares the same mapping record.
                info = new MappingIconInfo(mIconList.get(item));
            }
            return info;
        }//End sync
    }

    @Override
    public MappingIconInfo newIconInfo()
    {
        return new MappingIconInfo();
    }

    public void setMappingIcon(List<SMMAPPINGSRCHRES> mappingList)
    {
        if(null != mappingList) {
            synchronized(mIconList)
            {
                // Replaces the list wholesale: an empty mappingList leaves no icons, while a null
                // one leaves the current icons untouched.
                clean();
                Iterator<SMMAPPINGSRCHRES> itr = mappingList.iterator();
                for(int pos = 0; pos < mappingList.size(); pos++)
                {
                    if(itr.hasNext())
                    {
                        SMMAPPINGSRCHRES mapping = itr.next();
                        MappingIconInfo mappingIconInfo = newIconInfo();
                        mappingIconInfo.setMapping(mapping);
                        int udi = 0;
                        // Genre 9 takes its icon id from the mode alone; any other genre takes it
                        // from the genre and the own flag together.
                        if(9 == mapping.iGenre)
                        {
                            udi = mMappingFact.getModeUDI(mapping.iMode);
                        } else {
                            udi = mMappingFact.getUDI(mapping.iGenre, mapping.iOwnFlg);
                        }
                        mappingIconInfo.setUdi(udi);
                        // Taking the lock again inside add works because Java monitors are
                        // reentrant.
                        add(mappingIconInfo);
                    }
                } //End for
            }//End sync
        }
    }

    public void add(IconInfo icon)
    {
        if(null != icon)
        {
            synchronized(mIconList)
            {
                // The cast means only MappingIconInfo instances can be stored; any other IconInfo
                // throws ClassCastException.
                mIconList.add((MappingIconInfo)icon);
            }//End sync
        }
    }

    public void add(List<IconInfo> list)
    {
        if(null != list)
        {
            synchronized(mIconList)
            {
                Iterator<IconInfo> itr = list.iterator();
                while(itr.hasNext())
                {
                    mIconList.add((MappingIconInfo)itr.next());
                } //End while
            }//End sync
        }
    }

    public void update(List<IconInfo> list)
    {
        // Only a list of exactly the current length is accepted; it overwrites every position in
        // order, so a size mismatch changes nothing.
        if((null != list) && (list.size() == mIconList.size()))
        {
            synchronized(mIconList)
            {
                Iterator<IconInfo> itr = list.iterator();
                for(int pos = 0; (pos < mIconList.size()) && itr.hasNext(); pos ++)
                {
                    mIconList.set(pos, (MappingIconInfo)itr.next());
                } //End for
            }//End sync
        }

    }

    public void update(int item,  IconInfo icon)
    {
        synchronized(mIconList)
        {
            // An index at or past the end is ignored.
            if(mIconList.size() > item)
            {
                mIconList.set(item, (MappingIconInfo)icon);
            } //End if
        }//End sync
    }

    public void delete(int item)
    {
        synchronized(mIconList)
        {
            // An index at or past the end is ignored, so the list is left as it was.
            if(mIconList.size() > item)
            {
                mIconList.remove(item);
            } //End if
        }//End sync
    }

    /**
     * Non-static inner class, so each instance needs an outer manager; newIconInfo supplies one.
     */
    public class MappingIconInfo extends IconInfo
    {
        private SMMAPPINGSRCHRES mMapping = null;

        public MappingIconInfo()
        {
            // Starts with an empty search result, shown, and the default icon id.
            mMapping = new SMMAPPINGSRCHRES();
            setShow(true);
            setUdi(DEF_UDI_MAPPING);
        }

        public MappingIconInfo(MappingIconInfo icon)
        {
            setShow(icon.isShow());
            setUdi(icon.getUdi());
            // Rebuilds the GeoPoint from the shared mapping; if that mapping is null, the copy
            // keeps a null mapping and no GeoPoint is set.
            setMapping(icon.getMapping());
        }

        public SMMAPPINGSRCHRES getMapping()
        {
            return  mMapping;
        }


        public void setMapping(SMMAPPINGSRCHRES mapping)
        {
            if(null != mapping)
            {
                mMapping = mapping;
                GeoPoint geo = new GeoPoint();
                // Degrees times 3600 gives arc seconds, and times 1024 gives 1/1024-second units;
                // for example 35.0 becomes 35 × 3600 × 1024 = 129,024,000, and the cast truncates
                // any fraction toward zero.
                geo.setLatitudeInWgs84((long)(mapping.dLatitude * 1024.0 * 3600.0));
                geo.setLongitudeInWgs84((long)(mapping.dLongitude * 1024.0 * 3600.0));
                setGeo(geo);
            }
        }
    }
}
