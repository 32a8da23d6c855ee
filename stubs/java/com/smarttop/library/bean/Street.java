// Replacement for smarttop's AddressSelector (small working replacement): a street. The app's
// region data ends at the county, so the selector always reports no street (null).
package com.smarttop.library.bean;

public class Street {
}
