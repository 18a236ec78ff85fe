// Stand-in for the maker's router library: the marker interface its providers extend.
package com.dbt.annotation.router;

public interface IProvider {
}
