package brariza.framework.batch.util;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Step Method의 step number를 이용해서 순서대로 정렬하기 위한 comparator이다.
 */
public class StepMethodComparator implements Comparator {
    /**
     * 두개의 object를 비교해서 유무를 따진 뒤 method Number순서대로 return한다.
     * 
     * @param o1 비교할 Method
     * @param o2 비교할 Method
     * @return 비교결과
     */
    public int compare(Object o1, Object o2) {
        // Nulls are rejected instead of ordered, so sorting a collection that contains null
        // throws.
        if (o1 == null || o2 == null) {
            throw new IllegalArgumentException("Both objects should not be null !");
        }

        if (!(o1 instanceof Method && o2 instanceof Method)) {
            throw new IllegalArgumentException("Both objects should be a Method class !");
        }

        int step1 = BatchCommonUtils.getStepMethodNo((Method) o1);
        int step2 = BatchCommonUtils.getStepMethodNo((Method) o2);

        // The int step numbers convert to double exactly, so this orders them like Integer
        // comparison without the overflow risk of subtraction.
        return Double.compare(step1, step2);
    }
}
