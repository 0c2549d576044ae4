Placeholder mod file 2: stands in for the morph pack of item 2.
