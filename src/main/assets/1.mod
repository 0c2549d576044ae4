Placeholder mod file 1: stands in for the morph pack of item 1.
