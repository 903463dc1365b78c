// Stand-in for the onx platform: input broke one or more rules, one Reason each.
package de.braretix.onx.common.shared.model;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

public class ValidatableException extends Exception {
    private static final long serialVersionUID = 1L;

    private final ImmutableList<Reason> _reasons;

    public ValidatableException(final List<Reason> reasons) {
        super(reasons.stream().map(Reason::getMessage).collect(Collectors.joining(" ")));
        _reasons = ImmutableList.copyOf(reasons);
    }

    public ImmutableList<Reason> getReasons() {
        return _reasons;
    }
}
