Placeholder mod file 3: stands in for the morph pack of item 3.
