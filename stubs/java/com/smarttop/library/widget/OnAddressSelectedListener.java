// Replacement for smarttop's AddressSelector (small working replacement): told the chosen levels.
package com.smarttop.library.widget;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

public interface OnAddressSelectedListener {

    /** 没有下一级的层级为null */
    void onAddressSelected(Province province, City city, County county, Street street);
}
