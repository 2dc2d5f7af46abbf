/*
 * Holds a base domain string, which is either passed in directly and must be non-empty, or chosen
 * from a fixed table of endpoints by a DomainIndex value. The DomainIndex constants serve as the
 * switch labels in resolveDomain.
 */
package app.core;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LinkTarget {

    private static final String MOCK_URL = "https://203.0.113.10/mock/149/"; // mock server;
    private static final String VID_QA_URL = "https://model-test.example";
    private static final String MEDI_QA_URL = "https://edge-test.example";
    private static final String MEDI_PRE_URL = "https://edge-staging.example";
    private static final String MEDI_URL = "https://edge.example";

    private static final String MEDI_ASIA1_URL = "https://edge-region1.example";
    private static final String MEDI_US_URL = "https://edge-region2.example";
    private static final String MEDI_FLKF_URL = "https://edge-region3.example";

    private String domain;

    public LinkTarget(String domain) {
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalArgumentException("domain cant be null");
        }
        this.domain = domain;
    }

    /**
     * Unlike the string constructor, this one performs no check, so an index outside 0 to 7 leaves
     * the domain null.
     */
    public LinkTarget(@DomainIndex int domainIndex) {
        domain = resolveDomain(domainIndex);
    }

    /**
     * Maps an index to its constant, so 4 gives MEDI_URL and 0 gives MOCK_URL. Any other value
     * falls through the switch and returns null.
     */
    private String resolveDomain(@DomainIndex int domainIndex) {
        String domain = null;
        switch (domainIndex) {
            case DomainIndex.INDEX_MOCK:
                domain = MOCK_URL;
                break;
            case DomainIndex.INDEX_VID_QA:
                domain = VID_QA_URL;
                break;
            case DomainIndex.INDEX_MEDI_QA:
                domain = MEDI_QA_URL;
                break;
            case DomainIndex.INDEX_MEDI_PRE:
                domain = MEDI_PRE_URL;
                break;
            case DomainIndex.INDEX_MEDI:
                domain = MEDI_URL;
                break;
            case DomainIndex.INDEX_ASIA1:
                domain = MEDI_ASIA1_URL;
                break;
            case DomainIndex.INDEX_US:
                domain = MEDI_US_URL;
                break;
            case DomainIndex.INDEX_FLKF:
                domain = MEDI_FLKF_URL;
                break;
        }
        return domain;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Source retention means the annotation is dropped at compile time, so it only marks intent,
     * and any int can still be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DomainIndex {
        int INDEX_MOCK = 0;
        int INDEX_VID_QA = 1;
        int INDEX_MEDI_QA = 2;
        int INDEX_MEDI_PRE = 3;
        int INDEX_MEDI = 4;
        int INDEX_ASIA1 = 5;
        int INDEX_US = 6;
        int INDEX_FLKF = 7;

    }
}
