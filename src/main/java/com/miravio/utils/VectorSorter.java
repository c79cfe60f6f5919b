package com.miravio.utils;

import java.util.Vector;

/**
 * utility class for Vector sorting (quicksort).
 */
public final class VectorSorter {

	/**
	 *
	 * @param vector vector to be sorted
	 * @return sorted Vector
	 */
  public static Vector sort(Vector vector) {
    quickSort(vector, 0, vector.size() - 1);
    return vector;
  }


  private static void quickSort(Vector vector, int left, int right) {
    if (right > left) {
      final int pivotIndex = left;
      final String pivot = vector.elementAt(pivotIndex).toString();
      int firstGreater = left + 1;
      String element;
      char elementFirstChar, pivotFirstChar;

      for (int i = firstGreater; i <= right; i++) {
        element = vector.elementAt(i).toString();

	    // the first characters are compared by their distance from '0' (ascii code = 48),
	    // the rest of the strings only if the first characters are equal
	    elementFirstChar = element.charAt(0);
	    int elementFirstCharDigit = elementFirstChar - '0';

	    pivotFirstChar = pivot.charAt(0);
	    int pivotFirstCharDigit = pivotFirstChar - '0';

	    int diff;
	    if (pivotFirstChar == elementFirstChar) {
			diff = pivot.substring(1).compareTo(element.substring(1));
		} else {
			diff = pivotFirstCharDigit - elementFirstCharDigit;
		}

	    if (diff > 0) {
          swap(vector, firstGreater, i);
          firstGreater++;
        }
      }

      swap(vector, left, firstGreater - 1);
      int newPivotIndex = firstGreater - 1;
      quickSort(vector, left, newPivotIndex - 1);
      quickSort(vector, newPivotIndex + 1, right);
    }
  }


  private static void swap(Vector vector, int index1, int index2) {
    Object tmp = vector.elementAt(index1);
    vector.setElementAt(vector.elementAt(index2), index1);
    vector.setElementAt(tmp, index2);
  }
}
